/*
 * Immutable value pairing a non-null packet with a JPEG quality, read through k_2.b_2's accessors
 * a() for quality and b() for packet.
 */
package processing;

import processing.k_2;

public final class EncodeInput extends k_2.b_2 {
    public final t0.b_2 packet;
    public final int jpegQuality;

    public EncodeInput(t0.b_2 packet, int jpegQuality) {
        // Rejecting null here lets equals and hashCode dereference packet without checks.
        if (packet == null) {
            throw new NullPointerException("Null packet");
        }
        this.packet = packet;
        this.jpegQuality = jpegQuality;
    }

    @Override
    public final int a() {
        return jpegQuality;
    }

    @Override
    public final t0.b_2 b() {
        return packet;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            // Comparing through accessors means any k_2.b_2 with an equal packet and quality is
            // equal, not just an EncodeInput.
            if (o instanceof k_2.b_2) {
                k_2.b_2 other = (k_2.b_2) o;
                if (packet.equals(other.b()) && jpegQuality == other.a()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (packet.hashCode() ^ 0xf4243) * 1000003 ^ jpegQuality;
    }

    @Override
    public final String toString() {
        return a0.p_2.b(new StringBuilder("In{packet=").append(packet).append(", jpegQuality="), "}", jpegQuality);
    }
}
