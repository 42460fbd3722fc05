package com.lorvania;

import com.java_polytech.pipeline_interfaces.RC;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ExecutorTest
{
    @TempDir
    Path folder;

    private RC configure(Executor executor, String text) throws IOException
    {
        Path config = folder.resolve("config.txt");
        Files.writeString(config, text);
        return executor.setConfig(config.toString());
    }

    private Executor executor(String mode, List<byte[]> received) throws IOException
    {
        Executor executor = new Executor();
        assertTrue(configure(executor, "MODE = " + mode).isSuccess());
        executor.setConsumer(bytes ->
        {
            received.add(bytes);
            return RC.RC_SUCCESS;
        });
        return executor;
    }

    @Test
    void configTakesBothModesAndRejectsBadFiles() throws IOException
    {
        assertTrue(configure(new Executor(), "MODE = COMPRESSION").isSuccess());
        assertTrue(configure(new Executor(), "MODE = DECOMPRESSION").isSuccess());
        assertEquals(RC.RCType.CODE_CONFIG_FILE_ERROR,
                new Executor().setConfig(folder.resolve("missing.txt").toString()).type);
        for (String text : new String[] {"MODE=COMPRESSION", "MODE = "})
            assertEquals(RC.RCType.CODE_CONFIG_FILE_ERROR, configure(new Executor(), text).type, text);
        for (String text : new String[] {"SIZE = 5", ""})
            assertEquals(RC.RCType.CODE_CONFIG_GRAMMAR_ERROR, configure(new Executor(), text).type, text);
        RC rc = configure(new Executor(), "MODE = FOO");
        assertEquals(RC.RCType.CODE_CONFIG_SEMANTIC_ERROR, rc.type);
        assertEquals(RC.RCWho.EXECUTOR, rc.who);
    }

    @Test
    void blocksSplitOverChunksRebuildTheChunks() throws IOException
    {
        byte[] allValues = new byte[256];
        for (int i = 0; i < allValues.length; i++)
            allValues[i] = (byte) i;
        byte[] repeated = new byte[300];
        Arrays.fill(repeated, (byte) 'a');
        List<byte[]> chunks = List.of("each chunk is its own block".getBytes(StandardCharsets.UTF_8),
                repeated, allValues, new byte[0]);

        List<byte[]> blocks = new ArrayList<>();
        Executor compressor = executor("COMPRESSION", blocks);
        for (byte[] chunk : chunks)
            assertTrue(compressor.consume(chunk).isSuccess());
        compressor.consume(null);
        assertEquals(chunks.size() + 1, blocks.size());
        assertNull(blocks.remove(chunks.size()));
        RC failed = new RC(RC.RCWho.WRITER, RC.RCType.CODE_FAILED_TO_WRITE, "ERROR: full");
        compressor.setConsumer(bytes -> failed);
        assertSame(failed, compressor.consume(null));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (byte[] block : blocks)
            stream.write(block);
        byte[] data = stream.toByteArray();
        List<byte[]> restored = new ArrayList<>();
        Executor decompressor = executor("DECOMPRESSION", restored);
        // Pieces of 1 to 7 bytes split headers and payloads at many offsets.
        for (int start = 0, size = 1; start < data.length; start += size, size = size % 7 + 1)
            assertTrue(decompressor.consume(Arrays.copyOfRange(data, start, Math.min(data.length, start + size)))
                    .isSuccess());
        assertEquals(chunks.size(), restored.size());
        for (int i = 0; i < chunks.size(); i++)
            assertArrayEquals(chunks.get(i), restored.get(i));
    }

    @Test
    void corruptBlocksAreRejected() throws IOException
    {
        List<byte[]> received = new ArrayList<>();
        byte[] tooShort = {0, 0, 0, 2, 0, 0, 0, 0};
        assertEquals(RC.RCType.CODE_CUSTOM_ERROR, executor("DECOMPRESSION", received).consume(tooShort).type);

        executor("COMPRESSION", received).consume("a corrupt block".getBytes(StandardCharsets.UTF_8));
        byte[] block = received.remove(0);
        // One byte fewer in the original size than the code bits decode to.
        block[7]--;
        assertEquals(RC.RCType.CODE_CUSTOM_ERROR, executor("DECOMPRESSION", received).consume(block).type);
        assertTrue(received.isEmpty());
    }
}
