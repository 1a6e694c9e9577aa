package com.miderio.campgroundsearch;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
	/**
	 * Copies in chunks of up to 2048 bytes until read returns -1; neither stream is closed, and
	 * an exception ends copying and is thrown on to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=2048;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){ throw new RuntimeException(ex); }
    }
}
