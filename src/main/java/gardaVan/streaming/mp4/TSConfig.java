package gardaVan.streaming.mp4;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TSConfig extends AbstractConfig
{

	public final static String TAG = "TSConfig";

	private TSParser tsParser;

	public TSConfig(String profil, String sps, String pps)
	{
		super(profil, sps, pps);
	}

	public TSConfig(String sps, String pps)
	{
		super(sps, pps);
	}

	public TSConfig(byte[] sps, byte[] pps)
	{
		super(sps, pps);
	}

	/**
	 * Parses the stream right away; an IOException from parse() closes the parser and is passed on
	 * to the caller.
	 */
	public TSConfig(String source) throws IOException, FileNotFoundException
	{
		super(source);
		tsParser = new TSParser(source);
		try
		{
			tsParser.parse();
		}
		catch (IOException e)
		{
			tsParser.close();
			throw e;
		}

		mPPS = tsParser.getB64PPS();
		mSPS = tsParser.getB64SPS();
		mProfilLevel = tsParser.getProfileLevel();
		Log.i(TAG, "sps:" + mSPS + " sps:" + mPPS);
		// Not reached if a getter throws, which leaves the input file open.
		tsParser.close();
	}
}
