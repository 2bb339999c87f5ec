package bitset;

import java.util.Arrays;

/**
 * Growable sequence of bits, stored 32 per int with the lowest bit first.
 */
public final class BitVector implements Cloneable {

    /**
     * Current number of bits
     */
    private int size;

    /**
     * Storage of bits, 32 per int.
     */
    private int[] bits;

    /**
     * Starts with one int of storage, which holds 32 bits.
     */
    public BitVector() {
        this.size = 0;
        this.bits = new int[1];
    }

    BitVector(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    /**
     * Ensures that there are at least {@code bits} bits available.
     */
    private void ensureCapacity(int bits) {
        // Capacity in bits is the int count times 32; for example, 2 ints give 64.
        int bitLimit = this.bits.length << 5;
        if (bits > bitLimit) {
            // Resize bits to be large enough
            int[] tmp = newBitArray(bits);
            System.arraycopy(this.bits, 0, tmp, 0, this.bits.length);
            this.bits = tmp;
        }
    }

    /**
     * Allocates a new large enough int[] for {@code numBits} bits.
     */
    private static int[] newBitArray(int numBits) {
        // Size in # of 32-bit ints
        return new int[(numBits + 31) / 32];
    }


    /**
     * Appends one bit.
     */
    public void appendBit(boolean b) {
        ensureCapacity(this.size + 1);
        // New storage is zero, so only true bits need writing. size & 31 is the position within
        // the int: bit 37 is bit 5 of int 1.
        if (b) {
            int i = this.size / 32;
            this.bits[i] |= (1 << (this.size & 31));
        }
        this.size += 1;
    }

    /**
     * Appends all bits from other BitVector.
     */
    public void appendAll(BitVector other) {
        int otherSize = other.size;
        // Room is reserved once, so the appendBit calls below find enough space.
        ensureCapacity(this.size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            appendBit(other.getBit(i));
        }
    }

    /**
     * Appends the {@code numBits} least significant bits of {@code value}. So, to encode a four bit value 12, use
     * {@code appendBits(12, 4)}).
     */
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(this.size + numBits);
        // The most significant of the numBits goes first, so appendBits(12, 4) appends 1, 1, 0, 0.
        for (; numBits > 0; numBits -= 1) {
            appendBit(((value >> (numBits - 1)) & 1) == 1);
        }
    }

    @Override
    public BitVector clone() {
        // The int array is cloned, so the copy and the original don't share storage.
        return new BitVector(this.bits.clone(), this.size);
    }


    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BitVector)) {
            return false;
        }
        BitVector o = (BitVector) other;
        return (this.size == o.size) && Arrays.equals(this.bits, o.bits);
    }

    /**
     * Return value of {@code n}th bit.
     */
    public boolean getBit(int n) {
        int i = n / 32;
        n = n & 31;
        return ((this.bits[i] & (1 << n)) != 0);
    }

    /**
     * Returns number of total bits.
     */
    public int getSize() {
        return this.size;
    }

    /**
     * Returns number of bytes for size.
     */
    public int getByteSize() {
        // Rounds up, so 9 bits need 2 bytes.
        return (this.size + 7) / 8;
    }


    @Override
    public int hashCode() {
        return this.size * 31 + Arrays.hashCode(this.bits);
    }

    /**
     * Copies {@code length} bytes worth of bits, starting at bit {@code inStart}, to {@code out} at
     * {@code outOffset}, most significant bit first.
     */
    public void copyToBytes(int inStart, byte[] out, int outOffset, int length) {
        // Reads 8 * length bits from inStart. The first bit read lands in the byte's top bit, so
        // bits 1,0,0,0,0,0,0,1 give 0x81.
        for (int i = 0; i < length; i++) {
            int c = 0;
            for (int j = 0; j < 8; j++) {
                if (getBit(inStart)) {
                    c += (1 << (7 - j));
                }
                inStart++;
            }
            out[outOffset + i] = (byte) c;
        }
    }

    /**
     * Bitwise xors of two bitvectors together.
     */
    public void xorWith(BitVector other) {
        if (this.size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }
        for (int i = 0; i < this.bits.length; i++) {
            this.bits[i] = this.bits[i] ^ other.bits[i];
        }
    }

    @Override
    public String toString() {
        // A space precedes each group of 8 bits, with X for set and . for clear. The capacity
        // allows for one space per group.
        StringBuilder b = new StringBuilder(this.size + (this.size / 8) + 1);
        for (int i = 0; i < this.size; i++) {
            if ((i & 7) == 0) {
                b.append(' ');
            }
            b.append(getBit(i) ? 'X' : '.');
        }
        return b.toString();
    }

}
