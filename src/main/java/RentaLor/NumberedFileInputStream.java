/*
 * Reads one file, or a numbered series of files, as a single buffered stream. read and available
 * call openNext when the current file has no bytes available, so files numbered 0, 1, 2 and on are
 * read in turn until one cannot be opened.
 */
package RentaLor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered input stream over a file. A run of '?'s in the path is replaced by
 * a zero-padded counter, and reading moves on to the next numbered file once
 * the current one is exhausted.
 */
class NumberedFileInputStream extends InputStream {
	private InputStream wrapped;
	private String								path			= "";
	private boolean								numbered		= false;
	private int									fileIndex		= 0;

	public NumberedFileInputStream(String path) throws TokenException {
		this.path = path;
		openNext(path);
	}

	private void openNext(String path) throws TokenException {

		try {
			if (wrapped != null)
				wrapped.close();
		} catch (IOException e) {
			throw new TokenException(304, "Error closing file \"" + path + "\".");
		}
		boolean first = fileIndex == 0;

		// Only a '?' after the first character starts a counter, and only the first run of '?'s is
		// replaced.
		if (path.indexOf("?") > 0) {
			numbered = true;

			int index = path.indexOf("?");
			int length = 0;
			for (int i = index; i < path.length() && path.charAt(i) == '?'; i++) {
				length++;
			}

			// The number is padded to the run's width: with "part??.dat" and index 3 this gives
			// "part03.dat", and index 123 gives "part123.dat", since padding never truncates.
			String newNum = (fileIndex) + "";
			while (length > newNum.length())
				newNum = "0" + newNum;

			path = path.substring(0, index) + newNum
					+ path.substring(index + length);

			fileIndex++;
		}

		boolean exists = new File(path).exists();

		// A missing first file is an error; a later missing number just ends the series below.
		if (first && !exists) {
			throw new TokenException(4, "File \"" + path + "\" does not exist.");
		}
		try {
			wrapped = new BufferedInputStream(new FileInputStream(path));
		} catch (IOException ioe) {
			if (first) {
				throw new TokenException(4, "Cannot open file \"" + path
						+ "\" for reading.");
			}
			// This ends the series: read returns -1 and available returns 0. The index is stepped
			// back, so after files 0 and 1 open and 2 fails, getFileIndex returns 2.
			wrapped = null;
			numbered = false;
			fileIndex--;
		}
	}

	@Override
	public int read() throws IOException {
		if (numbered && available() == 0) {
			openNext(path);
		}
		return wrapped == null ? -1 : wrapped.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || off > b.length || len < 0 || off + len > b.length
				|| off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0)
			return 0;
		// Reading the first byte on its own lets an exhausted stream return -1 rather than 0. An
		// IOException after that byte is swallowed and the count read so far is returned.
		int c = read();
		if (c == -1) {
			return -1;
		}
		b[off] = (byte) c;
		int i = 1;
		try {
			for (; i < len; i++) {
				c = read();
				if (c == -1) {
					break;
				}
				if (b != null) {
					b[off + i] = (byte) c;
				}
			}
		} catch (IOException ee) {
		}

		return i;
	}

	@Override
	public long skip(long n) throws IOException {
		return (wrapped.skip(n));
	}

	@Override
	public int available() throws IOException {
		if (numbered && wrapped.available() == 0) {
			openNext(path);
		}
		return wrapped == null ? 0 : wrapped.available();
	}

	@Override
	public void close() throws IOException {
		if (wrapped != null)
			wrapped.close();
	}

	@Override
	public void mark(int readlimit) {
		wrapped.mark(readlimit);
	}

	@Override
	public void reset() throws IOException {
		wrapped.reset();
	}

	@Override
	public boolean markSupported() {
		return wrapped.markSupported();
	}

	public int getFileIndex() {
		return fileIndex;
	}
}
