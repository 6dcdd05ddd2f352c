/*
 * Holds H.264 profile-level, SPS and PPS strings, either given directly or read from an MP4 file's
 * stsd box through MP4Parser, which is closed after use.
 */
package gardaVan.streaming.mp4;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MP4Config extends AbstractConfig
{

	public final static String TAG = "MP4Config";

	private MP4Parser mp4Parser;

	public MP4Config(String profil, String sps, String pps)
	{
		super(profil, sps, pps);
	}

	public MP4Config(String sps, String pps)
	{
		super(sps, pps);
	}

	public MP4Config(byte[] sps, byte[] pps)
	{
		super(sps, pps);
	}

	public MP4Config(String source) throws IOException, FileNotFoundException
	{
		super(source);
		mp4Parser = new MP4Parser(source);
		// An IOException from parse() is ignored, so the values below come from whatever the
		// parser had collected before it stopped.
		try
		{
			mp4Parser.parse();
		}
		catch (IOException ignore)
		{

		}

		StsdBox stsdBox = mp4Parser.getStsdBox();

		mPPS = stsdBox.getB64PPS();
		mSPS = stsdBox.getB64SPS();
		mProfilLevel = stsdBox.getProfileLevel();

		mp4Parser.close();
	}
}
