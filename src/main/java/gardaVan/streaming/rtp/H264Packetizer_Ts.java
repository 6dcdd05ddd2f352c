/*
 * Turns an MPEG transport stream from the inherited input stream into RTP-ready H.264 buffers on a
 * worker thread started by start(). The thread first locks onto the 0x47 sync byte using a
 * two-packet pre-buffer. It then parses 188-byte packets one at a time: the PAT yields the PMT
 * PID, the PMT yields the video PID, and video packets carry PES data. The NAL payload of that PES
 * data is copied after a 12-byte header into socket buffers of at most 1152 bytes, either as one
 * NAL or as FU-A fragments. Every byte passes through fill, which drains the pre-buffer before
 * reading the stream, so the sync search and the parser share one read position.
 */
package gardaVan.streaming.rtp;

import android.util.Log;

import com.selvalio.Utools.BitRead;
import com.selvalio.Utools.Debug;

import java.io.EOFException;
import java.io.IOException;

public class H264Packetizer_Ts extends AbstractPacketizer implements Runnable {
	public final static String TAG = "H264Packetizer_TS";

	private Thread thread = null;
	/**
	 * averageDuration is the running average, in nanoseconds, of outer-loop times from statistics;
	 * loopStartNanos is reset at the start of each outer iteration.
	 */
	private long averageDuration = 0, loopStartNanos = 0;
	private int frameSize;
	private AbstractPacketizer.Statistics statistics = new AbstractPacketizer.Statistics();
	private byte[] sps = null;
	private byte[] pps = null;

	/**
	 * Scratch space for the 4-byte TS header, the adaptation length, the PAT/PMT fields and, at
	 * indices 1 to 4, the start code followed by the NAL header byte.
	 */
	byte[] header = new byte[5];

	private int readPos = 0;
	/**
	 * Two packets (376 bytes) let the sync search see 0x47 at two offsets 188 apart; the unread
	 * bytes begin at preBufferEnd - preBufferLeft.
	 */
	private byte[] preBuffer = new byte[ 188 * 2];
	private int preBufferEnd = 0;
	private int preBufferLeft = 0;
	private int pendingBytes = 0;
	private int pmtPid = 0;
	private int videoPid = 0;
	/**
	 * mFindTsSyncPattern only ever sets 188; it throws if it detects 192-byte spacing.
	 */
	private int packetSize = 188;// may be 192
	private int bytesInPacket = 0;

	// for pes
	private byte payload_unit_start_indicator;
	private int pid;
	private byte adaptation_field_control;
	private byte scrambling_control;
	/**
	 * pesLength is the PES_packet_length field, and pesBytesRead counts the bytes consumed since
	 * that field; the two are compared to find where the access unit ends.
	 */
	private int pesLength;
	private int pesBytesRead;
	/**
	 * Limit and write offset of the current socket buffer; they carry over across TS packets until
	 * the buffer is sent.
	 */
	private int bufferLimit;
	private int writePos;
	private byte nal_header;
	

	public H264Packetizer_Ts() {
		super();
		// 90 kHz matches PES PTS units, so mPts is handed to updateTimestamp unscaled.
		socket.setClockFrequency( 90000);
	}

	@Override
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void stop() {
		if (thread != null) {
			try {
				// Clearing mInputValid before closing the stream makes fill throw instead of
				// retrying, and interrupt ends the loops; join then waits for run to return.
				mInputValid = false;
				is.close();
			} catch (IOException e) {
			}
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}

	public void setStreamParameters(byte[] pps, byte[] sps) {
		this.pps = pps;
		this.sps = sps;
	}

	public void run() {
		long duration = 0;

		Log.d(TAG, "H264 packetizer started !");

		statistics.reset();
		readPos = 0;

		if (is instanceof MediaCodecInputStream) {
			duration = 0;
			socket.setCacheSize(0);
		} else {
			duration = 0;
			socket.setCacheSize(400);
		}

		try {
			while (!Thread.interrupted()) {
				loopStartNanos = System.nanoTime();
				// get the first ts packet
				if (preBufferLeft == 0 ) {
					byte[] inbyte = preBuffer;
					int len = 2 * packetSize;
					if( inbyte != preBuffer || preBufferLeft != 0)
						throw new IOException("Input buffer is not preBuffer or preBuffer is still in use.");
					// With preBufferLeft at 0, fill reads straight from the stream into preBuffer
					// and returns the full 376 bytes.
					preBufferEnd = fill( preBuffer, 0, len);
					preBufferLeft = preBufferEnd;
					// Consuming the offset of the first sync byte leaves the pre-buffer positioned
					// on a packet boundary.
					skip( mFindTsSyncPattern( preBuffer, preBufferEnd));
				}
				// get one packet
				while( !Thread.interrupted()) {
					bytesInPacket = 0;// current packet, total read bytes
					// 1. sync byte
					fill( header, 0, 4);
					bytesInPacket += 4;
					// A missing sync byte means the packet boundary was lost; the exception ends
					// run.
					if(header[0] != 0x47) {
						Log.d(TAG, "Input buffer not start with 0x47");
						throw new IOException("Input buffer not start with 0x47");
					}
					payload_unit_start_indicator = BitRead.Read1Byte( header, 1, 0x40);
					pid = BitRead.Read2Byte( header, 1, 0x1fff);
					adaptation_field_control = BitRead.Read1Byte( header, 3, 0x30);
					scrambling_control = BitRead.Read1Byte( header, 3, 0xF0);
					int scrambling_control_tmp = scrambling_control;
					// 3. adaptation
					if(adaptation_field_control == 0x03 || adaptation_field_control == 0x02) {
						// adaptation field: (adaptation_field_control&0x2)
						fill( header, 0, 1);
						bytesInPacket += 1;
						int length = (int)header[0]&0xff;
						
						skip( length);
						bytesInPacket += length;// adaptation field byte
					}

					// 4. PAT
					if(pid == 0) {
						Log.d(TAG, "mTsParserPAT");
						if(payload_unit_start_indicator!=0) {
							// Skips the pointer field and the 8 section-header bytes; the next 4
							// bytes are program_number and the PMT PID. Only the first program
							// entry is read.
							skip(9);// pointer:1, 3, 5, fix:2, 8, section_number:8, 
							fill(header, 0, 4);
							bytesInPacket += 4 + 9;

							//program_number(16)
							int prog_number = BitRead.Read2Byte( header, 0, 0xffff);
							if( prog_number != 1)
								Log.d(TAG, "Notice: pmc cnt: !" + prog_number);

							//reserved(3), pid(5,13)
							pmtPid = BitRead.Read2Byte( header, 2, 0x1fff);
						}
						// For a PAT start this is 188 - (4 + 9 + 4) = 171 bytes, discarding the
						// rest of the section.
						skip(packetSize-bytesInPacket);// don't care other pmocess cnt 16
						continue;
					}

					// PMT
					if(pid == pmtPid) {
						Log.d(TAG, "mTsParserPMT");
						if(payload_unit_start_indicator != 0) {
							skip(13);
							fill(header, 0, 3);
							bytesInPacket += 13 + 3;
							byte streamType = BitRead.Read1Byte( header, 0, 0xff);
							// Only the first elementary stream entry is read; its PID becomes
							// videoPid whatever its stream type.
							if(streamType != 0x1b){// h.264 video stream type, now just parser pid only
								Log.d(TAG, "mVidStreamType not support yet: " + (int)streamType);
							}
							videoPid = BitRead.Read2Byte( header, 1, 0x1fff);
						}
						skip(packetSize-bytesInPacket);// don't care other info
						continue;
					}

					// h264 video data
					if( pid != videoPid) {
						throw new IOException("TS Pid error!");
					}
					if(payload_unit_start_indicator!=0) {
						//PES: 17+N
						byte[] pes_header = new byte[9];

						// packet_start_code_prefix:24, data_id:8, 1
						// (24+8)/8*2 = 8
						// PES_packet_length
						// (16)/8*2 = 4
						// '10',2
						// (2)/8*2 = 1
						// PES_scrambling_controle,PES_priority,data_alignmen_indicator,copy,
						// (2+2+2/8*2=1)
						// PTS_dts_flags,ESCR_flag,ES_rate_flag,DSM_trick_mode_flag, addititonal copy info flag,PES_CRC_flag,PES_extension_flag,
						// 1+1+1+1+1+1+1/8 = 1
						// PES_header_data_length,
						// + 1
						if(pesBytesRead < pesLength) {
							Log.d(TAG, "h264 PES maybe lost data.  mPesPacketLeft:" + pesBytesRead + " pes_packet_length:" + pesLength);
						}

						// The 9 fixed bytes are the start code prefix, stream id,
						// PES_packet_length, two flag bytes and PES_header_data_length.
						fill(pes_header, 0, 9);
						bytesInPacket += 9;
						// PES_pacekt_length:16, //(8+ len+ payload) N+8
						pesLength = BitRead.Read2Byte( pes_header, 4, 0xffff);
						//PES_header_data_len: 8
						pesBytesRead = 3;// PES_package_length+PES_header_data_len

						byte pes_hdr_len = BitRead.Read1Byte( pes_header, 8, 0xff);
						pesBytesRead += ((int)pes_hdr_len&0xff);
						// pes_header is reused and overwritten from index 0 with the optional
						// header data, grown if the header data is longer than 9.
						if( ((int)pes_hdr_len&0xff) > pes_header.length)
							pes_header = new byte[(int)pes_hdr_len&0xff];
						fill( pes_header, 0, pes_hdr_len);
						bytesInPacket+= pes_hdr_len;

						// A header length of 5 is treated as PTS only. The PTS is rebased on the
						// first one seen, with mPtsBase 0 meaning not yet set.
						if( pes_hdr_len == 0x05) {// just has pts, (use pts_dts flag?)
							// read PTS
							int pts = 0;
							pts = BitRead.Read2Byte( pes_header, 3, 0xfffe);
							pts += (BitRead.Read2Byte( pes_header, 1, 0xfffe))<<15;
							mPts = pts;
							if( mPtsBase == 0)
								mPtsBase = mPts;
							mPts -= mPtsBase;
						}

						// now just support annex-b
						fill(header, 1, 4);
						bytesInPacket += 4;
						pesBytesRead += 4;
						// little data, so dont use Buffer_read_write_pointer
						if( header[1] == 0 && header[2] == 0 && header[3] == 1)
							header[0] = 0x00;
						else if(header[2] == 0 && header[3] == 0x00 && header[4] == 0x01) {
							header[0] = 0;
							header[1] = 0;
							header[3] = 1;
							fill(header, 4, 1);
							bytesInPacket += 1;
							pesBytesRead += 1;
						} else {
							throw new IOException("Data error, not the 264 start code as expected.!");
						}

            			// Size of the NAL including its header byte. Example: pesLength 1000,
            			// header data 5 gives pesBytesRead 3+5+4 = 12, so 988 bytes remain and
            			// frameSize is 989.
            			frameSize = pesLength > pesBytesRead ? pesLength - pesBytesRead + 1 : 0;
						nal_header = header[4];
					}

					assert( bytesInPacket <= packetSize);
					int mPacketRemain, mPesPacketRemain;
					if( packetSize > bytesInPacket)
						mPacketRemain = packetSize - bytesInPacket;
					else
						mPacketRemain = 0;
					if(pesLength > pesBytesRead)
						mPesPacketRemain = pesLength - pesBytesRead;
					else
						mPesPacketRemain = 0;

					// mPacketRemain, mPesPacketRemain and mBufferRemain are the bytes left in the
					// TS packet, the PES and the socket buffer; the branches below choose by how
					// these three compare.
					int mBufferRemain = bufferLimit > writePos ? bufferLimit - writePos : 0;

					// Nothing is left in this TS packet, so the next header is read.
					if( mPacketRemain == 0) {
						// next ts packet
						Log.i(TAG, "mPacketRemain == 0.");
						continue;
					}

					if(mPesPacketRemain == 0) {
						// next pes packet
						Log.i(TAG, "mPesPacketRemain == 0.");
						// The PES is complete but the packet has bytes left, and those are
						// discarded.
						skip(mPacketRemain);
						continue;
					}

					// A new access unit starts a fresh buffer with 12 bytes reserved at its head.
					if( payload_unit_start_indicator != 0) {//need start nal
						buffer = socket.requestBuffer();
						bufferLimit = 1152;
						writePos = 12;// rtp parser use
						buffer[writePos] = nal_header;
						// A PES longer than one buffer is sent as FU-A. Eight more bytes are
						// skipped after the frame size is given to the socket. The FU indicator
						// keeps the NRI bits with type 0x1C (28), and the FU header keeps the NAL
						// type.
						if (pesLength > bufferLimit) { //need fu-a
							socket.updateExt4FrameSize(frameSize);
							writePos += 8;
							buffer[writePos + 1] = (byte) (nal_header & 0x1F);
							// The byte cast keeps only 0x80 from 0xFF80, which is the FU-A start
							// bit.
							buffer[writePos + 1] |= 0xFF80;
							buffer[writePos] = (byte) (nal_header & 0x60);
							buffer[writePos] |= 0x1C;
							writePos +=2;
						} else {
							buffer[writePos] = nal_header;
							writePos +=1;
						}
						mBufferRemain = bufferLimit > writePos ? bufferLimit - writePos : 0;
					}

					// The packet holds the rest of the PES, but the buffer overflows: the buffer
					// is filled and sent, then the remainder goes into one more fragment with the
					// end bit 0x40 set and the marker set.
					if( mPacketRemain >= mPesPacketRemain && mPesPacketRemain > mBufferRemain) {
						// all rest data readed by memcpy and packet, bytes in packet
						fill( buffer, writePos, mBufferRemain);
						bytesInPacket += mBufferRemain;
						if( packetSize > bytesInPacket)
							mPacketRemain = packetSize - bytesInPacket;
						else
							mPacketRemain = 0;
						pesBytesRead += mBufferRemain;// read h264 bytes
						if( pesLength > pesBytesRead)
							mPesPacketRemain = pesLength - pesBytesRead;
						else
							mPesPacketRemain = 0;
						

						socket.updateTimestamp( mPts);
						super.send(bufferLimit);

						// start fu-a 
						buffer = socket.requestBuffer();
						bufferLimit = 1152;
						writePos = 12;// rtp parser use
						
						socket.updateExt4FrameSize(frameSize);
						writePos += 8;
						buffer[writePos + 1] = (byte) (nal_header & 0x1F);
						buffer[writePos + 1] |= 0x0040;
						buffer[writePos] = (byte) (nal_header & 0x60);
						buffer[writePos] |= 0x001C;
						writePos +=2;

						assert(pesBytesRead + mPesPacketRemain == pesLength);

						fill( buffer, writePos, mPesPacketRemain);
						writePos += mPesPacketRemain;
						pesBytesRead = pesLength;
						bytesInPacket = packetSize;

						socket.markNextPacket();
						socket.updateTimestamp( mPts);
						super.send(writePos);
						break;// end of one access unit
					} else if( mPacketRemain >= mBufferRemain && mBufferRemain > mPesPacketRemain) {
						// packet reamin data cant read whole packet.!
						assert(pesBytesRead + mPesPacketRemain == pesLength); // should not get
						fill( buffer, writePos, mPesPacketRemain);
						writePos += mPesPacketRemain;
						pesBytesRead = pesLength;
						bytesInPacket = packetSize;// current ts packet has finished
						socket.markNextPacket();
						socket.updateTimestamp( mPts);
						super.send(writePos);
						break;// end of one access unit
					} else if( mPesPacketRemain > mPacketRemain && mPacketRemain > mBufferRemain) {
						fill( buffer, writePos, mBufferRemain);
						bytesInPacket += mBufferRemain;
						if( packetSize > bytesInPacket)
							mPacketRemain = packetSize - bytesInPacket;
						else
							mPacketRemain = 0;
						pesBytesRead += mBufferRemain;// read h264 bytes
						if( pesLength > pesBytesRead)
							mPesPacketRemain = pesLength - pesBytesRead;
						else
							mPesPacketRemain = 0;

						socket.updateTimestamp( mPts);
						super.send(bufferLimit);

						buffer = socket.requestBuffer();
						bufferLimit = 1152;
						writePos = 12;// rtp parser use

						socket.updateExt4FrameSize(frameSize);
						writePos += 8;
						buffer[writePos + 1] = (byte) (nal_header & 0x1F);
						// 1152 - 20 - 2 = 1130 bytes of room; if the PES remainder fits, this
						// fragment is flagged as the last one.
						if( mPesPacketRemain <= bufferLimit - writePos - 2) // almost stap-a
							buffer[writePos + 1] |= 0x0040;
						buffer[writePos] = (byte) (nal_header & 0x60);
						buffer[writePos] |= 0x001C;
						writePos +=2;

						fill( buffer, writePos, mPacketRemain);
						writePos += mPacketRemain;
						pesBytesRead += mPacketRemain;
						bytesInPacket = packetSize;// current ts packet has finished
					} else if( mPesPacketRemain >= mBufferRemain && mBufferRemain > mPacketRemain) {
						// rest of the ts packet fits into the current buffer
						fill( buffer, writePos, mPacketRemain);
						writePos += mPacketRemain;
						pesBytesRead += mPacketRemain;
						bytesInPacket = packetSize;// current ts packet has finished
					} else if( mBufferRemain > mPesPacketRemain && mPesPacketRemain > mPacketRemain) {
						fill( buffer, writePos, mPacketRemain);
						writePos += mPacketRemain;
						pesBytesRead += mPacketRemain;
						bytesInPacket = packetSize;// current ts packet has finished
					} else if(mPesPacketRemain > mBufferRemain && mBufferRemain == mPacketRemain) {
						fill( buffer, writePos, mBufferRemain);
						writePos += mBufferRemain;
						pesBytesRead += mBufferRemain;
						bytesInPacket = packetSize;// current ts packet has finished
						socket.updateTimestamp( mPts);
						super.send(writePos);
						
						buffer = socket.requestBuffer();
						bufferLimit = 1152;
						writePos = 12;// rtp parser use

						socket.updateExt4FrameSize(frameSize);
						writePos += 8;
						buffer[writePos + 1] = (byte) (nal_header & 0x1F);
						if( mPesPacketRemain <= bufferLimit - writePos - 2) // almost stap-a
							buffer[writePos + 1] |= 0x0040;
						buffer[writePos] = (byte) (nal_header & 0x60);
						buffer[writePos] |= 0x001C;
						writePos +=2;
						
					} else if(mPacketRemain > mPesPacketRemain && mPesPacketRemain == mBufferRemain) {
						fill( buffer, writePos, mBufferRemain);
						writePos += mBufferRemain;
						pesBytesRead += mBufferRemain;
						bytesInPacket = packetSize;
						socket.markNextPacket();
						socket.updateTimestamp( mPts);
						super.send(writePos);
						break;// end of one access unit
					} else if( mBufferRemain >= mPacketRemain && mPacketRemain >= mPesPacketRemain) {
						// pes finished, ts packet finish too, only and access unit last
						fill( buffer, writePos, mPesPacketRemain);
						writePos += mPesPacketRemain;
						pesBytesRead = pesLength;
						bytesInPacket = packetSize;// current ts packet has finished
						socket.markNextPacket();
						socket.updateTimestamp( mPts);
						super.send(writePos);
						break;// end of one access unit
					}
				}
				// send sps pps
				long tmpDuration = System.nanoTime() - loopStartNanos;
				duration += tmpDuration/1000000;
				if( duration > 3000) {
					duration = 0;
					if(sps != null) {
						buffer = socket.requestBuffer();
						socket.markNextPacket();
						socket.updateTimestamp( mPts);
						System.arraycopy(sps, 0, buffer, 12, sps.length);
						super.send(12+sps.length);
					}
					if(pps != null) {
						buffer = socket.requestBuffer();
						socket.updateTimestamp( mPts);
						socket.markNextPacket();
						System.arraycopy(pps, 0, buffer, 12, pps.length);
						super.send(12+pps.length);
					}
				}
				statistics.push( tmpDuration);

				tmpDuration = statistics.average();
				
				averageDuration = tmpDuration;
				
			} // while( )
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "H264 packetizer stopped !");
	}

	/**
	 * Returns the first offset where 0x47 repeats 188 bytes later. Example: for 376 bytes, offsets
	 * 0 to 183 are tested, so index + 192 stays in range.
	 */
	private int mFindTsSyncPattern(byte[] buffer, int length) throws IOException {
		if( length < 200) {
			Log.d(TAG, "Input buffer length too small for parser TS sync byte: " + length);
			throw new IOException("mFindTsSyncPattern Input buffer too small.");
		}
		for (int iIdx=0; iIdx < length - 192; iIdx++) {
			if (buffer[iIdx] == 0x47 && buffer[iIdx + 188] == 0x47) {
				packetSize = 188;
				return iIdx;
			} else if (buffer[iIdx] == 0x47 && buffer[iIdx + 192] == 0x47) {
				throw new IOException("mFindTsSyncPattern 192 byte not support yet.");
			}
		}

		throw new IOException("mFindTsSyncPattern could not find the start patternl.");
	}

	private void skip(int length) throws IOException {
		// Reads into a throwaway array, so skipped bytes still come out of the pre-buffer first.
		if     (length>0) fill(new byte[length],0,length);
	}

	/**
	 * Returns 0 when the pre-buffer alone satisfies the request, and otherwise returns length.
	 * Stream reads repeat until length bytes arrive, end of stream throws EOFException, and other
	 * read errors are retried until mInputValid is cleared.
	 */
	private int fill(byte[] buffer, int offset, int length) throws IOException {
		int sum = 0, len;

		// read pre buffer
		if( preBufferLeft >= length) {
			System.arraycopy( preBuffer, preBufferEnd - preBufferLeft , buffer, offset, length);
			preBufferLeft -= length;
		} else { // read to buffer
			if( preBufferLeft > 0) {
				System.arraycopy( preBuffer, preBufferEnd - preBufferLeft, buffer, offset, preBufferLeft);
				sum = preBufferLeft;
				preBufferEnd = 0;
				preBufferLeft = 0;
			}
			while (sum<length) {
				try {
					// A read failure other than end of stream is retried while input is still
					// valid, so fill returns only after exactly length bytes or throws.
					len = is.read(buffer, offset+sum, length-sum);
					if (len<0) {
						throw new EOFException("End of stream");
					}
					// Each chunk read from the stream is passed to Debug.Dump2File under
					// "umr_in.ts".
					Debug.Dump2File.getInstance( "umr_in.ts").dump(buffer, offset + sum, len);
					sum+=len;
				} catch (EOFException e) {
					throw e;
				} catch (IOException e) {
					if( !mInputValid) {
						throw new IOException("End of stream");
					}
					Log.i(TAG, "read input fail, try again");
				}
			}
		}

		return sum;
	}
}
