/*
 * Turns each incoming chunk into one self-contained Huffman block, or parses a stream of such
 * blocks back into the original bytes, and hands each result to a downstream consumer. setConfig
 * must run first, because it reads the MODE key through SyntaxAnalyzer and sets the mode that
 * consume dispatches on; setConsumer must also be called before data arrives. Compression keeps no
 * state between chunks, while decompression keeps the header or payload buffer and its fill
 * position in fields across calls, so a block may be split over any number of chunks.
 */
package com.lorvania;

import com.garvilix.SyntaxAnalyzer;
import com.huffman.Compress;
import com.huffman.Decompress;
import com.java_polytech.pipeline_interfaces.IConsumer;
import com.java_polytech.pipeline_interfaces.IExecutor;
import com.java_polytech.pipeline_interfaces.RC;

import java.util.Collections;

public class Executor implements IExecutor
{
    /**
     * Downstream receiver; it gets one byte array per finished block and then the final null.
     */
    IConsumer iConsumer;
    private Mode mode;
    /**
     * Original byte count read from the current block header; it sizes the decoded array.
     */
    private int countDecompressedBytes;
    /**
     * Payload size from the current header; it stays 0 while the 8-byte header is still being
     * read, which is how decompress tells the two phases apart.
     */
    private int blockSize;
    /**
     * Index where the next incoming byte is stored in compressedBuffer, counting from 0 in both
     * the header phase and the payload phase.
     */
    private int curBufferSize;
    private byte[] compressedBuffer;

    private enum Mode
    {
        COMPRESSION("COMPRESSION"),
        DECOMPRESSION("DECOMPRESSION");
        private final String mode;
        Mode(String mode) {this.mode = mode;}
        public String getMode() {return mode;}
    }
    /**
     * True between blocks; consume relies on it being false to detect a stream that ends in the
     * middle of a block.
     */
    private boolean isNewBlock = true;

    @Override
    public RC setConfig(String fileConfig)
    {
        SyntaxAnalyzer config = new SyntaxAnalyzer();
        RC rc = config.run(RC.RCWho.EXECUTOR, new ExecutorConfig(), fileConfig);

        // On failure the config result is returned unchanged and mode stays unset.
        if (rc.isSuccess())
        {
            String mode = config.getKeyValue(ExecutorConfig.Configuration.MODE.getConfKey());
            // The value must match the enum text exactly, case included; any other value leaves
            // mode unset and yields a semantic error.
            if(mode.equals(Mode.COMPRESSION.getMode()))
                this.mode = Mode.COMPRESSION;
            else if(mode.equals(Mode.DECOMPRESSION.getMode()))
                this.mode = Mode.DECOMPRESSION;
            else
                return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CONFIG_SEMANTIC_ERROR,
                        "ERROR: Not correct mode");
        }
        return rc;
    }

    @Override
    public RC consume(byte[] bytes)
    {
        RC rc;
        // A block still partly read at end of stream means the input was cut short.
        if (bytes == null && mode == Mode.DECOMPRESSION && !isNewBlock)
            rc = new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");
        // Otherwise a null chunk marks end of stream and is passed on unchanged.
        else if (bytes == null)
            rc = iConsumer.consume(null);
        else if (mode == Mode.COMPRESSION)
            rc = compress(bytes);
        else
            rc = decompress(bytes);
        return rc;
    }

    @Override
    public RC setConsumer(IConsumer iConsumer)
    {
        this.iConsumer = iConsumer;
        return RC.RC_SUCCESS;
    }

    // Block layout: 32-bit payload size, 32-bit original size, then the payload:
    // 8-bit padding count, 16-bit tree size, tree bits, data bits, zero padding.
    private RC compress(byte[] bytes)
    {
        if (bytes == null)
            return iConsumer.consume(null);

        // Each call builds a fresh frequency table and tree from this chunk alone, so every block
        // carries its own tree.
        Compress compress = new Compress();
        compress.fillFrequencyTable(bytes);
        compress.createHuffmanTree();
        compress.createCodingTable();

        String tree = compress.getTreeText();
        // The tree's bit count is left-padded with zeros to 16 binary digits.
        String treeSize = String.format("%16s", Integer.toBinaryString(tree.length())).replace(" ", "0");
        StringBuilder res = new StringBuilder(treeSize + tree);
        for (byte b : bytes)
            res.append(compress.getCompressedByte(b));

        // Padding is computed before the 8-bit count is prepended, which leaves the remainder mod
        // 8 unchanged: with 16 size bits, 10 tree bits and 20 data bits the total is 46, and 46 %
        // 8 = 6, so 2 zeros are appended and the payload is 8 + 46 + 2 = 56 bits, or 7 bytes.
        byte countZeroInEnd = 0;
        if (res.length() % 8 != 0)
            countZeroInEnd = (byte)(8 - res.length() % 8);

        res = new StringBuilder().
                append(String.format("%8s", Integer.toBinaryString(countZeroInEnd & 0xFF)).
                        replace(" ", "0")).append(res);
        res.append(String.join("", Collections.nCopies(countZeroInEnd, "0")));
        int countCompressedBytes = res.length() / 8;
        res = new StringBuilder(String.format("%32s", Integer.toBinaryString(countCompressedBytes)).replace(" ", "0") +
                String.format("%32s", Integer.toBinaryString(bytes.length)).replace(" ", "0") + res);
        // The payload-size field counts only the payload and not the 8 header bytes, so a 7-byte
        // payload gives a 15-byte block.
        byte[] compressedBytes = new byte[countCompressedBytes + 8];
        for (int i = 0; i < countCompressedBytes + 8; i++)
            compressedBytes[i] = (byte)Integer.parseInt(res.substring(i * 8, (i + 1) * 8), 2);

        return iConsumer.consume(compressedBytes);
    }

    private RC decompress(byte[] bytes)
    {
        if (bytes == null)
            return iConsumer.consume(null);

        for (byte aByte : bytes)
        {
            // A fresh 8-byte buffer receives the header of the next block.
            if(isNewBlock)
            {
                isNewBlock = false;
                compressedBuffer = new byte[8];
            }

            compressedBuffer[curBufferSize] = aByte;

            // The 8-byte block header is complete: read payload size and original size
            if (curBufferSize == 7 && blockSize == 0)
            {
                for(int j = 0; j < 4; j++)
                {
                    byte curByte = compressedBuffer[j];
                    // Big-endian: the bytes 00 00 01 02 give 258.
                    blockSize |= (0xFF & curByte) << 8 * (3 - j);
                }

                // Fewer than 3 payload bytes cannot hold the padding count and the 16-bit tree
                // size.
                if (blockSize < 3)
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");

                countDecompressedBytes = 0;
                for(int j = 4; j < 8; j++)
                {
                    byte curByte = compressedBuffer[j];
                    countDecompressedBytes |= (0xFF & curByte) << 8 * (7 - j);
                }

                // An original-size field whose top bit is set decodes to a negative int and is
                // rejected.
                if (countDecompressedBytes < 0)
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");

                try
                {
                    compressedBuffer = new byte[blockSize];
                }
                catch (OutOfMemoryError exception)
                {
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Memory error");
                }
                // Set to -1 so that the increment below leaves 0 and the next byte lands at
                // payload index 0.
                curBufferSize = -1;
            }
            curBufferSize ++;

            // During the header phase blockSize is 0 and the index is at least 1 after the
            // increment, so this fires only once the payload buffer is full.
            if (curBufferSize == blockSize)
            {
                byte countZeroInEnd = compressedBuffer[0];
                // The tree size is big-endian in payload bytes 1 and 2; the bit stream starts at
                // byte 3.
                int treeSize = ((0xFF & compressedBuffer[1]) << 8) | (0xFF & compressedBuffer[2]);
                StringBuilder blockInTextBits = new StringBuilder();
                for(int i = 3; i < blockSize; i++)
                    blockInTextBits.append(String.format("%8s", Integer.toBinaryString(compressedBuffer[i] & 0xFF)).
                            replace(" ", "0"));

                if (treeSize > blockInTextBits.length())
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");

                String treeText = blockInTextBits.substring(0, treeSize);
                blockInTextBits = new StringBuilder(blockInTextBits.substring(treeSize));
                Decompress decompress = new Decompress(treeText);
                decompress.createHuffmanTree();
                decompress.createCodingTable();
                decompress.fillHufTable();

                // The padding count is a signed byte here, so a stored value of 128 or more reads
                // as negative and is rejected.
                if (countZeroInEnd < 0 || countZeroInEnd > blockInTextBits.length())
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Not correct block");

                blockInTextBits.delete(blockInTextBits.length() - countZeroInEnd, blockInTextBits.length());

                byte[] decompressedBlock;
                try
                {
                    decompressedBlock = new byte[countDecompressedBytes];
                }
                catch (OutOfMemoryError exception)
                {
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: Memory error");
                }

                String character = "";
                int decBlockIndex = 0;
                // Prefix decoding: bits accumulate until the code table recognizes them, and the
                // match is the original byte written as a binary string.
                for (int i = 0; i < blockInTextBits.length(); i++) {
                    character += blockInTextBits.charAt(i);
                    String decChar = decompress.getChar(character);
                    if (decChar != null) {
                        // Decoding more symbols than the header announced is an error.
                        if (decBlockIndex >= decompressedBlock.length)
                            return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: decompress error");
                        decompressedBlock[decBlockIndex] = (byte) (Integer.parseInt(decChar, 2));
                        decBlockIndex++;
                        character = "";
                    }
                }
                // Leftover bits that match no code mean the data does not end on a symbol
                // boundary.
                if(!character.equals(""))
                    return new RC(RC.RCWho.EXECUTOR, RC.RCType.CODE_CUSTOM_ERROR, "ERROR: decompress error");

                RC rc = iConsumer.consume(decompressedBlock);
                if(!rc.isSuccess())
                    return rc;

                // State is reset only after the downstream consumer accepts the block.
                this.isNewBlock = true;
                this.curBufferSize = 0;
                this.blockSize = 0;
            }
        }

        return RC.RC_SUCCESS;
    }
}
