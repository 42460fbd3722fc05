package com.huffman;

/**
 * What Compress and Decompress share: the tree and the codes read off it, so both sides give a
 * tree the same codes.
 */
abstract class HuffmanTree
{
    static class Node
    {
        // Byte value of a leaf; -1 for an inner node.
        final int value;
        final int frequency;
        final Node left;
        final Node right;

        Node(int value, int frequency, Node left, Node right)
        {
            this.value = value;
            this.frequency = frequency;
            this.left = left;
            this.right = right;
        }

        boolean isLeaf()
        {
            return value >= 0;
        }
    }

    protected Node root;
    /**
     * Code of each byte value as '0' and '1' from root to leaf, null for bytes not in the tree.
     */
    protected final String[] codes = new String[256];

    public void createCodingTable()
    {
        // A tree of one leaf has no edges, but each byte still needs one bit.
        if (root != null && root.isLeaf())
            codes[root.value] = "0";
        else
            fillCodes(root, "");
    }

    private void fillCodes(Node node, String code)
    {
        if (node == null)
            return;
        if (node.isLeaf())
        {
            codes[node.value] = code;
            return;
        }
        fillCodes(node.left, code + "0");
        fillCodes(node.right, code + "1");
    }

    static String toBits(int value)
    {
        return String.format("%8s", Integer.toBinaryString(value)).replace(" ", "0");
    }
}
