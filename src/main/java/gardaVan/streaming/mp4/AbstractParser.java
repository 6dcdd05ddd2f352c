/*
 * Opens a path as a read-only RandomAccessFile for subclasses to parse, with a close that discards
 * errors and a static hex formatter.
 */
package gardaVan.streaming.mp4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class AbstractParser
{
	protected final RandomAccessFile file;

	public AbstractParser(String source) throws IOException,
			FileNotFoundException
	{
		file = new RandomAccessFile(new File(source), "r");
	}

	public abstract void parse() throws IOException;

	public void close()
	{
		try
		{
			file.close();
		}
		catch (IOException e)
		{
		}
	}

	static String toHexString(byte[] buffer, int start, int len)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < 4; i++)
		{
			// Masking with 0xFF keeps negative bytes positive and the zero pad gives two digits,
			// so 0x0A becomes "0a".
			String c = Integer.toHexString(buffer[i] & 0xFF);
			if (c.length() < 2)
				c = "0" + c;
			sb.append(c);
		}
		return sb.toString();
	}

}
