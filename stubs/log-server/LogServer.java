// Stand-in for the event-log upload server behind cn.mivetra.qm.utils.Config.API
// (http://203.0.113.10:8080/log-upload/LogServlet, not part of this project): it receives the
// multipart zip uploads of cn.mivetra.qm.http.UploadUtil on PATH, unzips them, keeps every log
// line (in memory and as files in a folder) and answers 200. GET/HEAD answer 200 with the Date
// header HttpQueryDate reads. Runs on loopback only; JDK classes only.
// Run: java stubs/log-server/LogServer.java [port, 0 = any] [folder], then point the app at the
// printed URL with -Dqm.log.api=<url>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LogServer {
	public static final String PATH = "/log-upload/LogServlet";

	private final HttpServer server;
	private final File dir;
	private final List<String> lines = new ArrayList<String>();
	private int uploads;

	private LogServer(HttpServer server, File dir) {
		this.server = server;
		this.dir = dir;
	}

	/** Starts on 127.0.0.1:port (0 = any free port), keeping files in a new temp folder. */
	public static LogServer start(int port) throws IOException {
		return start(port, Files.createTempDirectory("log-server").toFile());
	}

	public static LogServer start(int port, File dir) throws IOException {
		dir.mkdirs();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		final LogServer s = new LogServer(http, dir);
		http.createContext(PATH, ex -> {
			try {
				s.handle(ex);
			} finally {
				ex.close();
			}
		});
		http.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for the qm.log.api setting. */
	public String url() {
		return "http://127.0.0.1:" + port() + PATH;
	}

	public File dir() {
		return dir;
	}

	/** Every log line received so far, in arrival order (fields still separated by \u0001). */
	public synchronized List<String> lines() {
		return new ArrayList<String>(lines);
	}

	private void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		int got = 0;
		if (b >= 0) {
			String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
			got = receive(ex.getRequestBody().readAllBytes(), boundary);
		}
		byte[] answer = (got > 0 ? "ok" : "no log file in the upload").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(got > 0 ? 200 : 400, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Unzips each file part of the multipart body; returns the number of log files kept. */
	private synchronized int receive(byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int kept = 0;
		int p = indexOf(body, delim, 0);
		while (p >= 0 && p + delim.length + 2 <= body.length && body[p + delim.length] != '-') {
			int head = p + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
			if (headers.contains("filename=")) {
				kept += unzip(new ByteArrayInputStream(body, headEnd + 4, end - headEnd - 4));
			}
			p = end + 2;
		}
		return kept;
	}

	private int unzip(ByteArrayInputStream zip) throws IOException {
		int kept = 0;
		try (ZipInputStream in = new ZipInputStream(zip)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				if (e.isDirectory()) {
					continue;
				}
				byte[] data = in.readAllBytes();
				uploads++;
				Files.write(new File(dir, uploads + "-" + new File(e.getName()).getName()).toPath(), data);
				for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
					if (!line.isEmpty()) {
						lines.add(line);
					}
				}
				kept++;
			}
		}
		return kept;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		LogServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println("LogServer listening on " + s.url() + ", keeping logs in " + s.dir());
	}
}
