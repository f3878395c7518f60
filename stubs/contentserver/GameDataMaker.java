// Stand-in for the game's content server: builds placeholder game data files with the download
// table's names and exact sizes, holding the zip entries the app reads.
package contentserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageWriter;
import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class GameDataMaker {
	// url name, file under GameData, exact byte size, unpacked after download
	// (DownloadDatabaseHelper.addAllItem, both languages)
	private static final Object[][] ROWS = {
		{ "animations.zip", "animations.zip", 29641761L, false },
		{ "guide_image_ko.zip", "guide_image_ko.zip", 6233728L, true },
		{ "guide_image_en.zip", "guide_image_en.zip", 6952266L, true },
		{ "sound_en.zip", "sound_en.zip", 7264451L, false },
		{ "sound_ko.zip", "sound_ko.zip", 9855462L, false },
		{ "Level01.zip", "let's line them up/Level01.zip", 13971572L, false },
		{ "Level02.zip", "let's line them up/Level02.zip", 12175328L, false },
		{ "Level03.zip", "let's line them up/Level03.zip", 11920403L, false },
		{ "Level04.zip", "let's line them up/Level04.zip", 12287455L, false },
		{ "Level05.zip", "let's line them up/Level05.zip", 11788496L, false },
		{ "Level06.zip", "let's line them up/Level06.zip", 11664235L, false },
		{ "Level07.zip", "let's line them up/Level07.zip", 11813843L, false },
		{ "Level08.zip", "let's line them up/Level08.zip", 12514684L, false },
		{ "Level09.zip", "let's line them up/Level09.zip", 16958767L, false },
		{ "Level10.zip", "let's line them up/Level10.zip", 21037089L, false },
		{ "Level11.zip", "let's line them up/Level11.zip", 19785769L, false },
		{ "Level12.zip", "let's line them up/Level12.zip", 22574728L, false },
		{ "Level13.zip", "let's line them up/Level13.zip", 21342461L, false },
		{ "Level14.zip", "let's line them up/Level14.zip", 21949842L, false },
		{ "Level15.zip", "let's line them up/Level15.zip", 20755654L, false },
		{ "Level16.zip", "let's line them up/Level16.zip", 20388038L, false },
		{ "Level17.zip", "let's line them up/Level17.zip", 19762956L, false },
		{ "Level18.zip", "let's line them up/Level18.zip", 9819862L, false },
		{ "youcanacttoo.zip", "you can act too.zip", 56682957L, false },
		{ "youcanacttoo_ko.zip", "you can act too ko.zip", 56827231L, false },
		{ "whowasit.zip", "who was it.zip", 29552699L, false },
		{ "whowasitbackground.zip", "who was it_background.zip", 5682935L, false },
		{ "readthemood.zip", "read the mood.zip", 51258354L, false },
		{ "followmesmall.zip", "follow me small.zip", 14149532L, false },
	};

	// Order of program1/program5 emotion ids
	private static final String[] EMOTIONS = { "Happiness", "Sadness", "Anger", "Fear", "Surprise", "Disgust" };
	// Shape colour per emotion (EMOTIONS order), then neutral grey
	private static final int[] COLOURS = { 0xffd700, 0x1e64dc, 0xdc1e1e, 0x8c3cc8, 0xff8c00, 0x3ca03c, 0x909090 };
	private static final int NEUTRAL = 6;
	private static final int MALE_BG = 0xd0e4ff;
	private static final int FEMALE_BG = 0xffd6e8;
	// Transparent area of every "you can act too" illustration (1920x1080), where the photo shows
	private static final Rectangle FACE_HOLE = new Rectangle(660, 240, 600, 600);
	private static final String[] GUIDES = { "guide_center_img_01", "guide_center_img_02", "guide_center_img_03",
			"guide_center_img_04", "guide_2_center_img_01", "guide_2_center_img_02", "guide_2_center_img_03",
			"guide_3_center_img_01", "guide_3_center_img_02", "guide_3_center_img_03", "guide_4_center_img_01",
			"guide_4_center_img_02", "guide_4_center_img_03", "guide_5_center_img_01", "guide_5_center_img_02",
			"guide_5_center_img_03", "guide_5_center_img_04", "guide_6_center_img_01", "guide_6_center_img_02",
			"guide_7_center_img_01" };
	// SoundFile names: prefix, first, last, digits
	private static final Object[][] SOUNDS = { { "bgm_", 1, 4, 1 }, { "camera_click", 0, 0, 0 },
			{ "camera_timer", 0, 0, 0 }, { "effect_", 5, 7, 1 }, { "fanfare_", 8, 10, 1 }, { "finish_", 71, 71, 1 },
			{ "game_", 7, 22, 1 }, { "main_", 6, 6, 1 }, { "mission1st_", 13, 30, 1 }, { "mission2nd_", 31, 35, 1 },
			{ "mission3rd_", 36, 41, 1 }, { "mission4th_", 42, 53, 1 }, { "mission5th_", 54, 59, 1 },
			{ "mission6th_", 60, 66, 1 }, { "mission7th_", 68, 68, 1 }, { "profile_", 1, 5, 1 },
			{ "skip_", 69, 70, 1 }, { "title_", 0, 0, 1 }, { "face_man_", 1, 56, 2 }, { "face_woman_", 1, 56, 2 },
			{ "together_", 1, 56, 1 } };
	private static final String[] THEMES = { "A", "B", "C" };
	private static final String[] GRADES = { "grade_1", "grade_2", "grade_3", "grade3_mission", "grade_3_character",
			"mask" };
	private static final long TIME = 1388534400000L;

	private static final Map<String, byte[]> sPictures = new HashMap<String, byte[]>();

	public static void writeServerFiles(File dir) {
		for (Object[] row : ROWS) {
			write(new File(dir, (String) row[0]), (Long) row[2], build((String) row[0]));
		}
	}

	public static void layDown(File gameDataDir) {
		for (Object[] row : ROWS) {
			File file = new File(gameDataDir, (String) row[1]);
			write(file, (Long) row[2], build((String) row[0]));
			if ((Boolean) row[3]) {
				String name = file.getName();
				unpack(file, new File(gameDataDir, name.substring(0, name.lastIndexOf('.'))));
			}
		}
	}

	public static void main(String[] args) {
		if (args.length >= 2 && args[0].equals("layDown")) {
			layDown(new File(args[1]));
		} else if (args.length >= 2 && args[0].equals("serve")) {
			File dir = new File(args[1]);
			writeServerFiles(dir);
			int port = ContentServer.start(dir, args.length > 2 ? Integer.parseInt(args[2]) : 0);
			System.out.println("serving " + dir + " on port " + port);
		} else {
			System.err.println("usage: GameDataMaker layDown <GameData dir> | serve <dir> [port]");
		}
	}

	/** The file's zip bytes: entries the app reads from it. */
	private static byte[] build(String url) {
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		Charset cs = Charset.forName("EUC-KR");
		if (url.equals("animations.zip")) {
			// Theme.BackgroundAnimation, read through ZipResourceFile
			cs = Charset.forName("UTF-8");
			for (String t : THEMES) {
				m.put("theme" + t + ".mp4", mp4());
				for (String g : GRADES) {
					m.put("grade_type" + t + "/grade_type" + t + "_" + g + ".mp4", mp4());
				}
			}
		} else if (url.startsWith("sound_")) {
			// SoundFile.name() + ".mp3", read through ZipResourceFile
			cs = Charset.forName("UTF-8");
			for (Object[] s : SOUNDS) {
				if ((Integer) s[3] == 0) {
					m.put(s[0] + ".mp3", mp3());
				} else {
					for (int i = (Integer) s[1]; i <= (Integer) s[2]; i++) {
						m.put(s[0] + String.format("%0" + s[3] + "d", i) + ".mp3", mp3());
					}
				}
			}
		} else if (url.startsWith("guide_image_")) {
			// MissionHowToFragment pages: shape per page, colour per program, background per language
			boolean ko = url.equals("guide_image_ko.zip");
			for (int i = 0; i < GUIDES.length; i++) {
				String g = GUIDES[i];
				int program = g.startsWith("guide_center") ? 1 : g.charAt(6) - '0';
				int page = g.charAt(g.length() - 1) - '1';
				m.put(g + ".png", picture(320, 200, ko ? 0xfff4c0 : 0xffffff, page, COLOURS[program - 1], 0.8, null, "png"));
			}
		} else if (url.startsWith("Level")) {
			// program1 GameData1: person = shape and sex background, emotion = colour, frame = size
			for (int p = 0; p < 16; p++) {
				String person = (p < 8 ? "FEMALE" : "MALE") + (p % 8 + 1);
				for (int e = 0; e < EMOTIONS.length; e++) {
					String folder = person + "_" + EMOTIONS[e] + (p % 2 == 0 ? "_Closed" : "_Open");
					for (int f = 1; f <= 4; f++) {
						m.put(folder + "/Frame" + f + ".jpg", picture(96, 96, p < 8 ? FEMALE_BG : MALE_BG, p % 8,
								COLOURS[e], 0.3 + 0.2 * f, null, "jpg"));
					}
				}
			}
		} else if (url.startsWith("youcanacttoo")) {
			// program3 illustrations, named by column 0 of raw/you_can_act_too_data: guide = shape and
			// colour, sex = background, language = shade; transparent FACE_HOLE for the photo
			boolean ko = url.equals("youcanacttoo_ko.zip");
			for (int sex = 0; sex < 2; sex++) {
				for (int g = 0; g < 56; g++) {
					int bg = sex == 0 ? MALE_BG : FEMALE_BG;
					m.put(String.format("%s_%02d.png", sex == 0 ? "man" : "woman", g + 1), picture(1920, 1080,
							ko ? bg >> 1 & 0x7f7f7f : bg, g / 7, COLOURS[g % 7], 0.9, FACE_HOLE, "png"));
				}
			}
		} else if (url.equals("whowasit.zip")) {
			// program4: <level group>/<emotion>/<SEX>/<n>, person = shape, emotion = colour
			for (String level : new String[] { "Lv1_Lv15", "Lv16_Lv18" }) {
				for (int e = 0; e < EMOTIONS.length; e++) {
					for (int sex = 0; sex < 2; sex++) {
						for (int n = 0; n < 8; n++) {
							m.put(level + "/" + EMOTIONS[e] + "/" + (sex == 0 ? "MALE" : "FEMALE") + "/" + (n + 1)
									+ ".png", picture(96, 96, sex == 0 ? MALE_BG : FEMALE_BG, n, COLOURS[e], 0.8, null, "png"));
						}
					}
				}
			}
		} else if (url.equals("whowasitbackground.zip")) {
			// program4 sample backgrounds, no folders (a random entry is picked)
			for (int n = 0; n < 8; n++) {
				m.put(String.format("background_%02d.png", n + 1), picture(640, 400, 0xf0e0c8, 0, COLOURS[n % 7], 0.9,
						null, "png"));
			}
		} else if (url.equals("readthemood.zip")) {
			// program5: <level>/<Emotion>_<Open|Closed>/<n> and Neutral/<n>, 9 each; emotion = colour,
			// face = shape, Open white / Closed beige background
			for (int lv = 4; lv <= 18; lv++) {
				String level = lv == 4 ? "Lv1_Lv4" : "Lv_" + lv;
				for (int e = 0; e < EMOTIONS.length; e++) {
					for (int open = 1; open >= 0; open--) {
						for (int n = 0; n < 9; n++) {
							m.put(level + "/" + EMOTIONS[e] + (open == 1 ? "_Open/" : "_Closed/") + (n + 1) + ".png",
									picture(64, 64, open == 1 ? 0xffffff : 0xf0e6d2, n, COLOURS[e], 0.8, null, "png"));
						}
					}
				}
			}
			for (int n = 0; n < 9; n++) {
				m.put("Neutral/" + (n + 1) + ".png", picture(64, 64, 0xffffff, n, COLOURS[NEUTRAL], 0.8, null, "png"));
			}
		} else if (url.equals("followmesmall.zip")) {
			// program6: 56 poses in zip order, no folders; pose = shape and colour
			for (int n = 0; n < 56; n++) {
				m.put(String.format("pose_%02d.png", n + 1), picture(240, 320, 0xffffff, n / 7, COLOURS[n % 7], 0.8,
						null, "png"));
			}
		}
		return zip(m, cs);
	}

	/** Every entry STORED, so ZipResourceFile can hand out its byte range. */
	private static byte[] zip(Map<String, byte[]> entries, Charset cs) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(bytes, cs);
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				byte[] data = e.getValue();
				CRC32 crc = new CRC32();
				crc.update(data);
				ZipEntry ze = new ZipEntry(e.getKey());
				ze.setMethod(ZipEntry.STORED);
				ze.setSize(data.length);
				ze.setCompressedSize(data.length);
				ze.setCrc(crc.getValue());
				ze.setTime(TIME);
				out.putNextEntry(ze);
				out.write(data);
				out.closeEntry();
			}
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A file of the listed length whose last bytes are the zip; the unwritten start reads as zeros. */
	private static void write(File file, long size, byte[] zip) {
		file.getParentFile().mkdirs();
		file.delete();
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.setLength(size);
				raf.seek(size - zip.length);
				raf.write(zip);
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** As GameDataItemDownloader.install: entry names read as EUC-KR, written under the zip's title. */
	private static void unpack(File zipFile, File location) {
		try {
			ZipFile zip = new ZipFile(zipFile, Charset.forName("EUC-KR"));
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = entries.nextElement();
					File file = new File(location, ze.getName());
					if (ze.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(ze);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.close();
					in.close();
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** One MPEG-1 Layer III frame (128 kbit/s, 44.1 kHz): header and silent data, 417 bytes. */
	private static byte[] mp3() {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xff;
		frame[1] = (byte) 0xfb;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0xc4;
		return frame;
	}

	/** An MP4 that is only its ftyp box. */
	private static byte[] mp4() {
		return new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm',
				'p', '4', '1' };
	}

	/**
	 * A background with one solid shape in the middle; scale is the shape's share of the shorter
	 * side. hole, if given, is cut out transparent (png only).
	 */
	private static byte[] picture(int w, int h, int bg, int shape, int colour, double scale, Rectangle hole,
			String format) {
		String key = w + "," + h + "," + bg + "," + shape + "," + colour + "," + scale + "," + hole + "," + format;
		byte[] bytes = sPictures.get(key);
		if (bytes != null) {
			return bytes;
		}
		BufferedImage img;
		if (format.equals("png")) {
			// palette: background, shape, transparent
			byte[] r = { (byte) (bg >> 16), (byte) (colour >> 16), 0 };
			byte[] gr = { (byte) (bg >> 8), (byte) (colour >> 8), 0 };
			byte[] b = { (byte) bg, (byte) colour, 0 };
			byte[] a = { (byte) 0xff, (byte) 0xff, 0 };
			img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 3, r, gr, b, a));
		} else {
			img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(bg));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(colour));
		g.fill(shape(shape, w / 2.0, h / 2.0, scale * Math.min(w, h) / 2));
		g.dispose();
		if (hole != null) {
			int[] clear = new int[hole.width * hole.height];
			Arrays.fill(clear, 2);
			img.getRaster().setSamples(hole.x, hole.y, hole.width, hole.height, 0, clear);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
			ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
			writer.setOutput(ios);
			writer.write(img);
			writer.dispose();
			ios.close();
			bytes = out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sPictures.put(key, bytes);
		return bytes;
	}

	/** 0 circle, 1 square, 2 triangle, 3 diamond, 4 plus, 5 star, 6 hexagon, 7 inverted triangle, 8 pentagon. */
	private static Shape shape(int kind, double x, double y, double r) {
		switch (kind % 9) {
		case 0:
			return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
		case 1:
			return polygon(4, x, y, r, -45, 1);
		case 2:
			return polygon(3, x, y, r, -90, 1);
		case 3:
			return polygon(4, x, y, r, -90, 1);
		case 4:
			Area plus = new Area(new Rectangle2D.Double(x - r, y - r / 3, 2 * r, 2 * r / 3));
			plus.add(new Area(new Rectangle2D.Double(x - r / 3, y - r, 2 * r / 3, 2 * r)));
			return plus;
		case 5:
			return polygon(5, x, y, r, -90, 0.45);
		case 6:
			return polygon(6, x, y, r, 0, 1);
		case 7:
			return polygon(3, x, y, r, 90, 1);
		default:
			return polygon(5, x, y, r, -90, 1);
		}
	}

	/** A regular n-gon, or an n-pointed star when inner < 1. */
	private static Shape polygon(int n, double x, double y, double r, double startDegrees, double inner) {
		Path2D.Double p = new Path2D.Double();
		int points = inner < 1 ? 2 * n : n;
		for (int i = 0; i < points; i++) {
			double a = Math.toRadians(startDegrees + 360.0 * i / points);
			double d = inner < 1 && i % 2 == 1 ? r * inner : r;
			if (i == 0) {
				p.moveTo(x + d * Math.cos(a), y + d * Math.sin(a));
			} else {
				p.lineTo(x + d * Math.cos(a), y + d * Math.sin(a));
			}
		}
		p.closePath();
		return p;
	}
}
