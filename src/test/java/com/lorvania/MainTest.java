package com.lorvania;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class MainTest
{
    @TempDir
    Path folder;

    @Test
    void compressesAndRestoresAFile() throws IOException
    {
        byte[] text = "to be or not to be, ".repeat(500).getBytes(StandardCharsets.UTF_8);
        Path input = Files.write(folder.resolve("input.txt"), text);
        Path compress = Files.writeString(folder.resolve("compress.cfg"), "MODE = COMPRESSION");
        Path decompress = Files.writeString(folder.resolve("decompress.cfg"), "MODE = DECOMPRESSION");
        Path packed = folder.resolve("packed.bin");
        Path restored = folder.resolve("restored.txt");

        Main.main(new String[] {compress.toString(), input.toString(), packed.toString()});
        byte[] block = Files.readAllBytes(packed);
        assertTrue(block.length < text.length);
        ByteBuffer header = ByteBuffer.wrap(block);
        assertEquals(block.length - 8, header.getInt());
        assertEquals(text.length, header.getInt());

        Main.main(new String[] {decompress.toString(), packed.toString(), restored.toString()});
        assertArrayEquals(text, Files.readAllBytes(restored));
    }
}
