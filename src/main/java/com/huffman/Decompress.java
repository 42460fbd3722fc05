package com.huffman;

import java.util.HashMap;

/**
 * Rebuilds the tree that Compress wrote as text and looks bytes up by their codes.
 */
public class Decompress extends HuffmanTree
{
    private final String treeText;
    private int position;
    private final HashMap<String, String> hufTable = new HashMap<>();

    public Decompress(String treeText)
    {
        this.treeText = treeText;
    }

    public void createHuffmanTree()
    {
        position = 0;
        root = readNode();
    }

    // A text that ends early leaves the missing nodes out, so no code leads to them.
    private Node readNode()
    {
        if (position >= treeText.length())
            return null;
        if (treeText.charAt(position++) == '0')
            return new Node(-1, 0, readNode(), readNode());
        if (position + 8 > treeText.length())
            return null;
        position += 8;
        return new Node(Integer.parseInt(treeText.substring(position - 8, position), 2), 0, null, null);
    }

    public void fillHufTable()
    {
        for (int i = 0; i < codes.length; i++)
        {
            if (codes[i] != null)
                hufTable.put(codes[i], toBits(i));
        }
    }

    /**
     * The byte whose code this is, as 8 binary digits, or null where no byte has that code.
     */
    public String getChar(String code)
    {
        return hufTable.get(code);
    }
}
