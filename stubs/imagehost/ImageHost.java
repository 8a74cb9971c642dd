/*
 * Stand-in for the app's image host (assets.example), a server that can't be had here: a small
 * static HTTP server on 127.0.0.1 that serves root/<folder>/<file> at /app-funny-pets/<folder>/<file>
 * and answers 404 for what is not there. At start it fills the root with placeholder art for every
 * folder of Consts.resolutionFolders and every name of Consts.filesToDownload: each frame a solid
 * oval in its own colour, menu.jpg likewise, and each sound a short silent MP3. For a name in cut
 * it sends half the file and drops the connection, as a network that fails mid-file does.
 */
package imagehost;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import pl.oblevia.funnypets.free.Consts;

public class ImageHost {
	private static final String PREFIX = "/app-funny-pets/";
	// One MPEG-1 Layer III frame header: 128 kbit/s, 44.1 kHz, mono; 417 bytes a frame.
	private static final byte[] MP3_FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4 };
	private static final int MP3_FRAME_LENGTH = 417;

	/** Each request's "<folder>/<file>", in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The "<folder>/<file>" names whose answer stops halfway. */
	public final Set<String> cut = Collections.synchronizedSet(new HashSet<String>());
	private final HttpServer server;

	public ImageHost(Path root, int port) throws IOException {
		byte[] sound = silentMp3(10);
		for (String folder : new HashSet<String>(Consts.resolutionFolders.values())) {
			Path dir = Files.createDirectories(root.resolve(folder));
			String[] size = folder.split("x");
			for (String name : Consts.filesToDownload) {
				if (name.endsWith(".mp3")) {
					Files.write(dir.resolve(name), sound);
				} else {
					float hue = name.equals("menu.jpg") ? 0.3f : Integer.parseInt(name.replace(".jpg", "")) * 0.618034f;
					writeJpeg(dir.resolve(name), Integer.parseInt(size[0]) / 10, Integer.parseInt(size[1]) / 10, hue);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PREFIX, exchange -> {
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			requests.add(path);
			Path file = root.resolve(path).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body, 0, cut.contains(path) ? body.length / 2 : body.length);
			}
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void writeJpeg(Path file, int width, int height, float hue) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.getHSBColor(hue, 0.8f, 0.9f));
		g.fillOval(width / 8, height / 4, width * 3 / 4, height / 2);
		g.dispose();
		ImageIO.write(image, "jpg", file.toFile());
	}

	/** Frames whose side information is all zero: they decode to silence. */
	private static byte[] silentMp3(int frames) {
		byte[] data = new byte[frames * MP3_FRAME_LENGTH];
		for (int i = 0; i < frames; i++) {
			System.arraycopy(MP3_FRAME_HEADER, 0, data, i * MP3_FRAME_LENGTH, MP3_FRAME_HEADER.length);
		}
		return data;
	}
}
