/*
 * Tests a command-line version-file tool by swapping standard input and output around
 * VersionWriter.main and comparing what it writes or prints with expected bytes and text. The
 * tests expect written content to be "product version" with every byte XOR-masked, and reading to
 * turn it back into labelled lines. Helpers build masked bytes and a temporary file that several
 * tests share.
 */
package cn.mirarix.installer.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs VersionWriter.main with the given standard input and returns what it printed.
	 */
	private static byte[] run(byte[] stdin, String... args) throws Exception {
		// The old streams are saved so the finally block can restore them even if main throws;
		// otherwise later tests would print into this buffer.
		PrintStream oldOut = System.out;
		InputStream oldIn = System.in;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// UTF-8 here matches the decoding in text, so the bytes compared are exactly the bytes
			// main printed.
			System.setOut(new PrintStream(out, true, "UTF-8"));
			System.setIn(new ByteArrayInputStream(stdin));
			VersionWriter.main(args);
		} finally {
			System.setOut(oldOut);
			System.setIn(oldIn);
		}
		return out.toByteArray();
	}

	private static String text(String... args) throws Exception {
		// Empty input suffices for commands that read a file or only print help.
		return new String(run(new byte[0], args), "UTF-8");
	}

	private static byte[] xor(String s) throws Exception {
		byte[] bytes = s.getBytes("UTF-8");
		// Each byte is masked in place, so "app 1.0" yields seven masked bytes, the form the tests
		// expect from write.
		for(int i=0;i<bytes.length;i++){
			bytes[i] ^= 0x75;
		}
		return bytes;
	}

	/**
	 * fromBytes takes boxed Byte values, so the primitive array is copied element by element.
	 */
	private static Byte[] box(byte[] bytes) {
		Byte[] boxed = new Byte[bytes.length];
		for(int i=0;i<bytes.length;i++){
			boxed[i] = bytes[i];
		}
		return boxed;
	}

	private String writeFile() throws Exception {
		String file = new File(tmp.getRoot(), "app.ver").getPath();
		text("write", "app", "1.0", file);
		return file;
	}

	@Test
	public void writeToFileThenRead() throws Exception {
		String file = writeFile();
		assertArrayEquals(xor("app 1.0"), Files.readAllBytes(new File(file).toPath()));
		assertEquals(String.format("prouct:app%nversion:1.0%n"), text("read", file));
	}

	@Test
	public void writeToStandardOutputThenReadStandardInput() throws Exception {
		byte[] written = run(new byte[0], "write", "app", "1.0");
		assertArrayEquals(xor("app 1.0"), written);
		assertEquals(String.format("prouct:app%nversion:1.0%n"), new String(run(written, "read"), "UTF-8"));
		// Masked "app" has no space to split on, so read prints only the format error.
		assertEquals(String.format("无法识别的版本文件格式。%n"), new String(run(xor("app"), "read", "version"), "UTF-8"));
	}

	@Test
	public void readProductOrVersionAlone() throws Exception {
		String file = writeFile();
		assertEquals(String.format("app%n"), text("read", "product", file));
		assertEquals(String.format("1.0%n"), text("read", "version", file));
	}

	@Test
	public void helpAndFormatErrors() throws Exception {
		String help = text();
		assertTrue(help.contains("java -jar version.jar write product version [file]"));
		// An unknown command prints its error followed by the full help text.
		assertEquals(String.format("无法识别的命令格式。%n") + help, text("list"));
		// write with one argument has no version and gets the argument error without help.
		assertEquals(String.format("无法识别的格式，请按照帮助输入正确的参数。%n"), text("write", "app"));
	}

	@Test
	public void fromFileReadsWrittenFileOrReturnsNull() throws Exception {
		ProductInfo pi = VersionUtil.fromFile(writeFile());
		assertEquals("app", pi.getProduct());
		assertEquals("1.0", pi.getVersion());
		// A path that does not exist yields null rather than an exception.
		assertNull(VersionUtil.fromFile(new File(tmp.getRoot(), "missing.ver").getPath()));
	}

	@Test
	public void fromBytesSplitsAtFirstSpace() throws Exception {
		// Only the first space splits, so "1.0 beta" stays whole as the version.
		ProductInfo pi = VersionUtil.fromBytes(box(xor("app 1.0 beta")));
		assertEquals("app", pi.getProduct());
		assertEquals("1.0 beta", pi.getVersion());
		assertNull(VersionUtil.fromBytes(box(xor("app"))));
	}
}
