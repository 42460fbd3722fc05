package com.lorvania;

import com.java_polytech.pipeline_interfaces.RC;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start: runs INPUT through one Executor, configured from CONFIG, and writes what it hands
 * on to OUTPUT.
 */
public class Main
{
    private static final int CHUNK_SIZE = 1 << 16;

    public static void main(String[] args)
    {
        if (args.length != 3)
            fail("Usage: java -jar huffman.jar CONFIG INPUT OUTPUT");

        Executor executor = new Executor();
        RC rc = executor.setConfig(args[0]);
        if (!rc.isSuccess())
            fail(rc.info);

        try (InputStream input = new FileInputStream(args[1]);
             OutputStream output = new FileOutputStream(args[2]))
        {
            executor.setConsumer(bytes -> write(output, bytes));
            byte[] chunk;
            while (rc.isSuccess() && (chunk = input.readNBytes(CHUNK_SIZE)).length > 0)
                rc = executor.consume(chunk);
            if (rc.isSuccess())
                rc = executor.consume(null);
        }
        catch (IOException exception)
        {
            fail(exception.getMessage());
        }
        if (!rc.isSuccess())
            fail(rc.info);
    }

    // The null that ends the stream writes nothing.
    private static RC write(OutputStream output, byte[] bytes)
    {
        try
        {
            if (bytes != null)
                output.write(bytes);
            return RC.RC_SUCCESS;
        }
        catch (IOException exception)
        {
            return new RC(RC.RCWho.WRITER, RC.RCType.CODE_FAILED_TO_WRITE, exception.getMessage());
        }
    }

    private static void fail(String message)
    {
        System.out.println(message);
        System.exit(1);
    }
}
