package com.teltavex.libalchemy;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the body of a URL on a background thread and hands it to the delegate on the main
 * thread.
 */
public class AsynchronousDownloadURLTask
{
    public interface Delegate
    {
        /**
         * The body, or null with error true when the download failed.
         */
        void finishedWithResult(byte[] result, boolean error);
    }

    private final Handler m_mainHandler;
    private final Delegate m_delegate;

    public AsynchronousDownloadURLTask(Context context, Delegate delegate)
    {
        m_mainHandler = new Handler(context.getMainLooper());
        m_delegate = delegate;
    }

    /**
     * Starts the download.
     */
    public void execute(final URL url)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                byte[] result = null;
                try
                {
                    result = p_download(url);
                }
                catch (IOException e)
                {
                    // result stays null: reported as an error
                }
                final byte[] finalResult = result;
                m_mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        m_delegate.finishedWithResult(finalResult, finalResult == null);
                    }
                });
            }
        }).start();
    }

    private static byte[] p_download(URL url) throws IOException
    {
        try (InputStream in = url.openStream())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
