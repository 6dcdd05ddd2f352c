/*
 * Stream helpers that copy an input stream to an output stream or read it fully into memory in 1
 * KB chunks, plus one that writes a byte array to a file. None of the read or copy methods close
 * the streams they are given.
 */
package com.android.senba.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * 复制Stream
	 * 
	 * 不要忘了 关闭输入流 输出流
	 * 
	 * @param is
	 * @param os
	 * @throws java.io.IOException
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		int len;
		byte[] buffer = new byte[1024];
		// Loops until read returns -1 at end of stream; nothing is flushed, so the caller flushes
		// and closes os.
		while ((len = is.read(buffer, 0, buffer.length)) != -1) {
			os.write(buffer, 0, len);
		}
	}

	public static ByteArrayOutputStream readToBuffer(InputStream in)
			throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// > -1 stops on the same -1 end marker as the other loops.
		while ((len = in.read(buffer)) > -1) {
			output.write(buffer, 0, len);
		}
		output.flush();
		return output;
	}

	public static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		// Returns a copy of everything read; an empty stream gives a zero-length array.
		return byteBuffer.toByteArray();
	}

	public static void writeBytesToFile(byte[] bytes, String filePath) {
		FileOutputStream fos = null;
		try {
			// Creates or truncates the file; errors are printed, not thrown, so a caller cannot
			// tell a failed write from a good one.
			fos = new FileOutputStream(filePath);
			fos.write(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
