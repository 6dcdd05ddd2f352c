package gardaVan.streaming.mp4;

import android.util.Base64;
import android.util.Log;

import com.selvalio.Utools.BitRead;
import com.selvalio.Utools.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads MPEG-TS input until the first PES start on the video PID that holds the SPS and PPS and
 * takes them from it; each packet is read header first, then skipped up to packetSize.
 */
final class TSParser
{
	private final RandomAccessFile inputFile;

	// Buffer used to find the TS sync pattern before parsing
	private byte[] preBuffer = new byte[188 * 3];
	private int preBufferEnd = 0;
	private int preBufferLeft = 0;

	private int counter = 0;

	// All the pid we are care about.
	private int pmtPid = 0;
	private int videoPid = 0;

	// Status variable
	private int packetSize = 188; // TS packet size.
	private int packetOffset = 0;
	private int pesPacketLength;
	private int pesPacketLeft;

	private byte payloadUnitStart;// Valid value 1 or 0
	private byte adaptationFieldControl; // Valid value should be 3, 2, 1, 0
	private byte continuityCounter;// Valid value from 0~ 15

	// Returned SPS & PPS
	private byte[] sps;
	private int spsLength;
	private byte[] pps;
	private int ppsLength;
	private int pid;

	byte[] header = new byte[5];

	// Current nal header
	private byte nalHeader;

	// retry reading on IOException
	private boolean retryOnRead = true;

	public TSParser(String source) throws IOException, FileNotFoundException
	{
		inputFile = new RandomAccessFile(new File(source), "r");
	}

	public final void parse() throws IOException
	{
		if (preBufferLeft == 0)
		{
			// The first comparison is always false, so this only trips when preBufferLeft is
			// nonzero.
			if (preBuffer != preBuffer || this.preBufferLeft != 0)
				throw new IOException("Input buffer is not preBuffer or preBuffer is still in use.");

			preBufferEnd = fill(preBuffer, 0, 3 * packetSize);
			preBufferLeft = preBufferEnd;
			// Discards bytes before the first sync byte so the loop starts on a packet boundary;
			// the rest of preBuffer is served by fill() first.
			skip(mFindTsSyncPattern(preBuffer, preBufferEnd));
		}

		while (!Thread.interrupted())
		{
			// packetOffset counts the bytes used in the current packet so the rest can be skipped
			// at packetSize.
			packetOffset = 0;

			fill(header, 0, 4);
			packetOffset += 4;

			if (header[0] != 0x47)
			{
				Log.d("TSParser", "Input buffer not start with 0x47");
				throw new IOException("Input buffer not start with 0x47");
			}

			payloadUnitStart = BitRead.Read1Byte(header, 1, 0x40);
			pid = BitRead.Read2Byte(header, 1, 0x1FFF);
			adaptationFieldControl = BitRead.Read1Byte(header, 3, 0x30);
			// Values come from BitRead with a mask; the code expects 0 to 3 for
			// adaptationFieldControl.
			continuityCounter = BitRead.Read1Byte(header, 3, 0xF0);

			// Values 2 and 3 mean an adaptation field follows; its length byte does not count
			// itself, hence the separate +1.
			if (adaptationFieldControl == 3 || adaptationFieldControl == 2)
			{
				fill(header, 0, 1);
				packetOffset += 1;
				int adaptationFieldLen = (int) (header[0] & 0xff);
				skip(adaptationFieldLen);
				packetOffset += adaptationFieldLen;
			}

			int leftLen;
			if (pid == 0)
			{
				Log.d("TSParser", "mTsParserPAT");
				if (payloadUnitStart != 0)
				{
					skip(9); /* PAT fixed header length */

					fill(header, 0, 4);
					// 9 skipped header bytes plus the 4 read for the first program entry.
					packetOffset += 9 + 4;

					int transportStreamId = BitRead.Read2Byte(header, 0, 0xFFFF);
					if (transportStreamId != 1)
					{
						Log.d("TSParser", "Notice: pmc cnt: !" + transportStreamId);
					}

					// Only the first program in the PAT is used.
					pmtPid = BitRead.Read2Byte(header, 2, 0x1FFF);
				}
				leftLen = packetSize - packetOffset;
				skip(leftLen);

			}
			else if (pid == pmtPid)
			{
				Log.d("TSParser", "mTsParserPMT");
				if (payloadUnitStart != 0)
				{
					skip(13); /* PMT fixed header length */

					fill(header, 0, 3);
					// 13 skipped header bytes plus 3 read for the first elementary stream entry.
					packetOffset += 13 + 3;

					byte streamType = BitRead.Read1Byte(header, 0, 0xFF);
					if (streamType != 0x1b)
					{
						Log.d("TSParser", "mVidStreamType not support yet: " + ((int) streamType));
					}

					videoPid = BitRead.Read2Byte(header, 1, 0x1FFF);
				}
				leftLen = packetSize - packetOffset;
				skip(leftLen);

			}
			else if (pid == videoPid)
			{
				// Continuation packets on the video PID are skipped to the end of the packet.
				if (payloadUnitStart == 0)
				{
					skip(packetSize - packetOffset);
					continue;
				}

				// Extract PES header
				byte pesHeader[] = new byte[9];
				if (pesPacketLeft < pesPacketLength)
				{
					Log.d("TSParser", "h264 PES maybe lost data.  mPesPacketLeft:" + pesPacketLeft
							+ " pes_packet_length:" + pesPacketLength);
				}

				fill(pesHeader, 0, 9);
				packetOffset += 9;

				// pesPacketLeft counts the PES bytes used after the length field: 3 flag/length
				// bytes, the optional header, and then the start code.
				pesPacketLength = BitRead.Read2Byte(pesHeader, 4, 0xFFFF);
				pesPacketLeft = 3;
				byte pesHeaderDataLen = BitRead.Read1Byte(pesHeader, 8, 0xFF);

				pesPacketLeft += pesHeaderDataLen & 0xFF;

				skip(pesHeaderDataLen & 0xFF);
				packetOffset += pesHeaderDataLen & 0xFF;

				// Extract nal header
				fill(header, 1, 4);
				packetOffset += 4;
				pesPacketLeft += 4;

				// Expect an H.264 start code (00 00 01 or 00 00 00 01) before the nal header
				if (header[1] != 0 || header[2] != 0 || header[3] != 1)
				{
					// Four-byte start code 00 00 00 01: reads one more byte so header[4] becomes
					// the NAL header.
					if (header[2] == 0 && header[3] == 0 && header[4] == 1)
					{
						header[0] = 0x00;
						header[1] = 0;
						header[3] = 1;
						fill(header, 4, 1);
						packetOffset += 1;
						pesPacketLeft += 1;
					}
					else
					{
						throw new IOException("Data error, not the 264 start code as expected.!");
					}
				}
				header[0] = 0;

				nalHeader = header[4];

				// Find SPS or PPS
				if (((nalHeader & 0x1F) == 7) || ((nalHeader & 0x1F) == 8))
				{
					/* Found start symbol of a nal unit */
					// Read all the SPS PPS, should be small unit;
					if (packetOffset > packetSize)
						throw new IOException("Data error, PES header exceeds TS packet.");
					// Takes the rest of the packet, with the NAL header put back at sp[0]; e.g.
					// with packetOffset 30 this is 158 data bytes plus 1.
					byte sp[] = new byte[packetSize - packetOffset + 1];
					sp[0] = nalHeader;
					fill(sp, 1, packetSize - packetOffset);

					// The scan runs over the first packetSize - packetOffset bytes of sp, so a
					// start code in the last 3 bytes is not found.
					int startOfPPS = mFind264StartCode(sp, packetSize - packetOffset);
					spsLength = startOfPPS;
					// A trailing zero belongs to a 4-byte start code in front of the PPS, not to
					// the SPS.
					if (spsLength > 0 && sp[spsLength - 1] == 0)
						spsLength--;

					sps = new byte[spsLength];
					System.arraycopy(sp, 0, sps, 0, spsLength);

					// Read the PPS

					pesPacketLeft = 3 + startOfPPS + pesPacketLeft;
					// The PPS is what remains of the PES after the SPS and its start code, limited
					// by the next start code or the bytes held in sp.
					ppsLength = pesPacketLength - (pesPacketLeft - 1);
					int ppsAvail = mFindNextStartCode(sp, startOfPPS + 3) - (startOfPPS + 3);
					if (ppsLength < 0 || ppsLength > ppsAvail)
						ppsLength = ppsAvail;
					if (ppsLength < 0 || ppsLength > sp.length - (startOfPPS + 3))
						throw new IOException("Data error, invalid PPS length: " + ppsLength);
					pps = new byte[ppsLength];
					System.arraycopy(sp, startOfPPS + 3, pps, 0, ppsLength);

					Log.i("TSParser", "mPacketLen:" + pesPacketLength + " mPacketIdx:" + pesPacketLeft);
					Log.i("TSParser", "spsL:" + spsLength + " ppsL:" + ppsLength + " PPSIdx:" + startOfPPS);
				}

				// Returns after the first PES start on the video PID that held an SPS and PPS;
				// otherwise the rest of the packet is skipped.
				if (sps != null && pps != null)
					return;
				leftLen = packetSize - packetOffset;
				skip(leftLen);
			}
			else
			{
				// Not supported
				leftLen = packetSize - packetOffset;
				skip(leftLen);
			}

		}
		throw new IOException("Interrupted before the SPS and PPS were found.");
	}

	private void skip(int len) throws IOException
	{
		int leftLen = len;
		if (leftLen > 0)
		{
			fill(new byte[leftLen], 0, leftLen);
		}
	}

	private int mFindTsSyncPattern(byte[] buffer, int len) throws IOException
	{
		if (len < 200)
		{
			Log.d("TSParser", "Input buffer length too small for parser TS sync byte: " + len);
			throw new IOException("mFindTsSyncPattern Input buffer too small.");
		}

		// Stops 192 bytes before the end so that both look-ahead indexes stay inside the buffer.
		for (int iIdx = 0; iIdx < (len - 192); iIdx++)
		{
			// Two sync bytes 188 apart confirm the packet size; a single 0x47 may just be payload.
			if (buffer[iIdx] == 0x47 && buffer[iIdx + 188] == 0x47)
			{
				packetSize = 188;
				return iIdx;
			}

			if (buffer[iIdx] == 0x47 && buffer[iIdx + 192] == 0x47)
			{
				throw new IOException("mFindTsSyncPattern 192 byte not support yet.");
			}
		}
		throw new IOException("mFindTsSyncPattern could not find the start patternl.");
	}

	private static int mFind264StartCode(byte[] buffer, int len) throws IOException
	{
		if (len < 4)
		{
			Log.d("TSParser", "Input buffer length too small for parser 264 start code: " + len);
			throw new IOException("mFind264StartCode Input buffer too small.");
		}

		// Returns the offset of the first 00 00 01.
		for (int iIdx = 0; iIdx < (len - 3); iIdx++)
		{
			if (buffer[iIdx] == 0 && buffer[iIdx + 1] == 0 && buffer[iIdx + 2] == 0x01)
			{
				return iIdx;
			}
		}
		throw new IOException("mFind264StartCode could not find the 264 start code.");
	}

	private static int mFindNextStartCode(byte[] buffer, int from)
	{
		for (int iIdx = from; iIdx + 2 < buffer.length; iIdx++)
		{
			if (buffer[iIdx] == 0 && buffer[iIdx + 1] == 0 && buffer[iIdx + 2] == 0x01)
				return (iIdx > from && buffer[iIdx - 1] == 0) ? iIdx - 1 : iIdx;
		}
		return buffer.length;
	}

	/**
	 * Serves bytes from preBuffer before the file; returns the count taken from preBuffer or read,
	 * which is length unless the first branch ran.
	 */
	private int fill(byte[] buffer, int offset, int length) throws IOException
	{
		int sum = 0, len = 0;
		if (preBufferLeft >= length)
		{
			System.arraycopy(preBuffer, preBufferEnd - preBufferLeft, buffer, offset, length);
			preBufferLeft -= length;
		}
		else
		{
			if (preBufferLeft > 0)
			{
				System.arraycopy(preBuffer, preBufferEnd - preBufferLeft, buffer, offset, preBufferLeft);
				sum = preBufferLeft;
				preBufferEnd = 0;
				preBufferLeft = 0;
			}

			while (sum < length)
			{
				try
				{
					len = inputFile.read(buffer, offset + sum, length - sum);
					if (len < 0)
						throw new IOException("End of stream");

					Debug.Dump2File.getInstance("umr_in.ts").dump(buffer, offset + sum, len);

					sum += len;
				}
				catch (IOException e)
				{
					// With retryOnRead true a failed read is retried; end of stream is not.
					if (!retryOnRead || len < 0)
						throw new IOException("End of stream");
					else
						Log.i("TSParser", "read input fail, try again");

				}
			}
		}

		return sum;
	}

	public final void close()
	{
		try
		{
			inputFile.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Expects sps to hold the NAL header first, so bytes 1..3 are profile, constraint flags and
	 * level.
	 */
	public final String getProfileLevel()
	{
		return AbstractParser.toHexString(sps, 1, 3);
	}

	public final String getB64PPS()
	{
		for (byte bb : pps)
		{
			System.out.println(Integer.toHexString(bb));
		}
		return Base64.encodeToString(pps, 0, ppsLength, Base64.NO_WRAP);
	}

	public final String getB64SPS()
	{
		for (byte bb : sps)
		{
			System.out.println(Integer.toHexString(bb));
		}
		return Base64.encodeToString(sps, 0, spsLength, Base64.NO_WRAP);
	}

}
