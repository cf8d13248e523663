/*
 * Gathers static helpers for index and range checks with formatted messages, overflow-checked long
 * arithmetic, a three-state Boolean byte code, location priority checks and names, URL encoding
 * and value appending. The instance methods serve several callback interfaces: they turn a Status
 * into an ApiException, pass camcorder profile lookups to CamcorderProfile, and return a per-kind
 * value from zza. The four shared instances differ only in kind. The static helpers keep no state,
 * and no method here reads or writes cachedFlags.
 */
package maps.internal;

import android.media.CamcorderProfile;

import camera.Listener;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.kc_2;
import com.google.android.gms.internal.measurement.qc_2;
import com.google.android.gms.internal.measurement.ExecutorHelpers;
import com.google.android.gms.internal.measurement.rc_2;
import com.google.android.gms.internal.measurement.ta_2;
import com.google.android.gms.internal.measurement.ua_2;
import com.google.android.gms.internal.measurement.vd_2;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.location.LocationRequest;

import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

import range.IndexOutOfRangeException;
import range.Indexable;
import range.IndexableKinds;

import app.rpc.ExceptionMapper;

import app.runtime.r0_2;
import app.runtime.ValueAdapter;

import app.util.CodecTables;

/**
 * kind selects which value zza returns; every other method behaves the same for all kinds.
 */
public class ValueHelper implements ua_2, ValueAdapter, ExceptionMapper, Listener {
    /**
     * Kinds 4, 5 and 6 each pick their own case in zza; kind 7 falls to the default branch.
     */
    public static final ValueHelper FLAG_PROVIDER = new ValueHelper(4);
    public static final ValueHelper INT_PROVIDER = new ValueHelper(5);
    public static final ValueHelper LIST_PROVIDER = new ValueHelper(7);
    public static final ValueHelper VERSION_PROVIDER = new ValueHelper(6);
    public static ExecutorHelpers cachedFlags = null;
    public final int kind;

    /**
     * A non-null function1 decides the text for every value, null included. Otherwise a null is
     * appended by StringBuilder as "null", a Character as a single char, and anything else through
     * toString.
     */
    public static void appendValue(StringBuilder sb, Object obj, Function1 function1) throws IOException {
        if (function1 != null) {
            sb.append((CharSequence) function1.invoke(obj));
            return;
        }
        if (obj == null || obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
            return;
        }
        if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
            return;
        }
        sb.append(obj.toString());
    }

    /**
     * Builds the message for an index already known to be out of range. A negative index gives the
     * "must not be negative" text. Any other index is taken to be above size: index 5 with size 3
     * gives "index (5) must not be greater than size (3)". A negative size with a non-negative
     * index throws IllegalArgumentException instead.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return String.format("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return String.format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * The valid range is 0 to size-1. Index 3 with size 3 fails with "index (3) must be less than
     * size (3)". A non-negative index with a negative size throws IllegalArgumentException rather
     * than IndexOutOfBoundsException.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            if (index >= 0 && size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            throw new IndexOutOfBoundsException(index >= 0 ? String.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size)) : String.format("%s (%s) must not be negative", "index", Integer.valueOf(index)));
        }
    }

    public static final void checkHyphenAt(int index, String text) {
        // charAt throws StringIndexOutOfBoundsException when index lies outside the string, before any
        // hyphen check.
        if (text.charAt(index) != '-') {
            // charAt is called again only to quote the character that was found.
            String message = new StringBuilder("Expected '-' (hyphen) at index ").append(index).append(", but was '").append(text.charAt(index)).append('\'')
                    .toString();
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size, so index 3 with size 3 passes.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
        }
    }

    /**
     * Reports only the first bad bound. A start outside 0..size is reported first, then an end
     * outside 0..size, and only then an end before start. For example, start 4, end 2 and size 5
     * give "end index (2) must not be less than start index (4)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException((start >= 0 && start <= size) ? (end >= 0 && end <= size) ? String.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)) : badPositionIndex(end, size, "end index") : badPositionIndex(start, size, "start index"));
        }
    }

    /**
     * The same reference, including two nulls, is equal, and a single null is unequal. Otherwise
     * a.equals(b) decides.
     */
    public static boolean equalObjects(Object a, Object b) {
        boolean equal = false;
        if (a == b) {
            return true;
        }
        if (a != null && b != null) {
            equal = a.equals(b);
        }
        return equal;
    }

    /**
     * Covers byte positions minIndex through maxIndex-1 of value, where position 0 is the most
     * significant byte. For each byte it looks up CodecTables.byteTable and writes two bytes: bits
     * 8–15 of the entry, then bits 0–7. offset moves forward by 2 each time. With minIndex 0 and
     * maxIndex 8, i runs from 7 down to 0 and 16 bytes are written.
     */
    public static final void writeLongToBytes(long value, byte[] result, int offset, int minIndex, int maxIndex) {
        int shift = 7 - minIndex;
        int end = 8 - maxIndex;
        for (int i = shift; i >= end; i--) {
            // i << 3 turns a byte position into a bit shift, so i = 7 shifts by 56 to reach the
            // top byte.
            byte by = (byte) (CodecTables.byteTable[(int) ((value >> (i << 3)) & 255)] >> 8);
            int next = offset + 1;
            result[offset] = by;
            offset = next + 1;
            result[next] = (byte) CodecTables.byteTable[(int) ((value >> (i << 3)) & 255)];
        }
    }

    /**
     * Grows a value that is null, a single item or an ArrayList. Null returns the item alone. An
     * ArrayList gets the item added in place and is returned. Any other value is put together with
     * the item into a new list of capacity 4. A first value that is itself an ArrayList is
     * therefore added to, not wrapped.
     */
    public static final Object appendItem(Object list, Object item) {
        if (list == null) {
            return item;
        }
        ArrayList arrayList;
        if (list instanceof ArrayList) {
            arrayList = (ArrayList) list;
            arrayList.add(item);
            return list;
        }
        arrayList = new ArrayList(4);
        arrayList.add(list);
        arrayList.add(item);
        return arrayList;
    }

    /**
     * Both bounds are inclusive, so a value equal to min or to max passes.
     */
    public static void checkInRange(Indexable indexable, int value, int min, int max) {
        if (value < min || value > max) {
            throw new IndexOutOfRangeException(indexable.getType(), Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max));
        }
    }

    /**
     * Three-state code: true is 1, false is 0 and null is -1; byteToBoolean reverses it.
     */
    public static byte booleanToByte(Boolean flag) {
        if (flag != null) {
            return flag.booleanValue() ? (byte) 1 : (byte) 0;
        } else {
            return (byte) -1;
        }
    }

    /**
     * Accepts only the four LocationRequest priority constants. Any other value fails
     * Preconditions.checkArgument, which throws IllegalArgumentException with the priority in the
     * message.
     */
    public static void checkPriority(int priority) {
        boolean valid = true;
        if (priority != LocationRequest.PRIORITY_HIGH_ACCURACY && priority != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY && priority != LocationRequest.PRIORITY_LOW_POWER) {
            if (priority != LocationRequest.PRIORITY_PASSIVE) {
                valid = false;
            }
        }
        Preconditions.checkArgument(valid, "priority %d must be a Priority.PRIORITY_* constant", Integer.valueOf(priority));
    }

    /**
     * Any byte other than 0 or 1, -1 included, decodes to null.
     */
    public static Boolean byteToBoolean(byte b) {
        if (b == 0) {
            return Boolean.FALSE;
        }
        if (b == 1) {
            return Boolean.TRUE;
        }
        return null;
    }

    /**
     * Names the same four constants that checkPriority accepts; any other value throws
     * IllegalArgumentException with no message.
     */
    public static String priorityName(int priority) {
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            return "HIGH_ACCURACY";
        }
        if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            return "BALANCED_POWER_ACCURACY";
        }
        if (priority == LocationRequest.PRIORITY_LOW_POWER) {
            return "LOW_POWER";
        }
        if (priority == LocationRequest.PRIORITY_PASSIVE) {
            return "PASSIVE";
        }
        throw new IllegalArgumentException();
    }

    public ValueHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Both camcorder methods pass their arguments straight to CamcorderProfile's static lookups.
     */
    @Override
    public CamcorderProfile getCamcorderProfile(int cameraId, int quality) {
        return CamcorderProfile.get(cameraId, quality);
    }

    @Override
    public boolean hasCamcorderProfile(int cameraId, int quality) {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    // Reading r0_2.a makes sure the flag registry is initialized before the value is read.
    @Override
    public Object zza() {
        switch (this.kind) {
            // Case 4 reads through qc_2 without touching r0_2.a and boxes the boolean result.
            case 4: {
                boolean value = ((rc_2) qc_2.i.a.a).zza();
                return new Boolean(value);
            }
            case 5: {
                r0_2 entries = r0_2.a;
                // The result of o() is cast to int before boxing, so callers of kind 5 get an
                // Integer.
                return (int) kc_2.i.get().o();
            }
            case 6: {
                r0_2 entries = r0_2.a;
                return vd_2.i.get().c();
            }
            default: {
                r0_2 entries = r0_2.a;
                return kc_2.i.get().Z();
            }
        }
    }

    @Override
    public ta_2 d(Class cls) {
        // Throws for every class argument; c below answers false for every class.
        throw new IllegalStateException("This should never be called.");
    }

    public static long addExact(long x, long y) {
        long result = x + y;
        // Overflow has happened only when the result's sign differs from the signs of both
        // operands, which makes both XOR terms negative. For example, Long.MAX_VALUE + 1 wraps to
        // Long.MIN_VALUE and throws.
        if (((x ^ result) & (y ^ result)) < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("The calculation caused an overflow: ");
            sb.append(x);
            sb.append(" + ");
            sb.append(y);
            throw new ArithmeticException(sb.toString());
        }
        return result;
    }

    @Override
    public Exception getException(Status status) {
        // A status with a resolution becomes ResolvableApiException, any other an ApiException.
        if (status.hasResolution()) {
            return new ResolvableApiException(status);
        }
        return new ApiException(status);
    }

    @Override
    public boolean c(Class cls) {
        return false;
    }

    /**
     * Handles -1, 0 and 1 without multiplying. The divide-back check below cannot catch
     * Long.MIN_VALUE * -1, because that product wraps to itself and divides back to itself, so -1
     * is negated directly and Long.MIN_VALUE is refused. For other factors, 3 * 2^62 wraps to
     * -2^62, and -2^62 / 3 differs from 2^62, so it throws.
     */
    public static long multiplyExact(int a, long b) {
        long factor;
        if (a != -1) {
            if (a == 0) {
                b = 0;
            } else if (a != 1) {
                factor = (long) a;
                long product = b * factor;
                if (product / factor == b) {
                    b = product;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Multiplication overflows a long: ");
                    sb.append(b);
                    sb.append(" * ");
                    sb.append(a);
                    throw new ArithmeticException(sb.toString());
                }
            }
        } else if (b != Long.MIN_VALUE) {
            b = -b;
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Multiplication overflows a long: ");
            sb2.append(b);
            sb2.append(" * ");
            sb2.append(a);
            throw new ArithmeticException(sb2.toString());
        }
        return b;
    }

    public static long subtractExact(long left, long right) {
        long result = left - right;
        // Overflow needs operands of different signs and a result whose sign differs from left.
        // For example, Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE and throws.
        if (((left ^ result) & (left ^ right)) >= 0) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("The calculation caused an overflow: ");
        sb.append(left);
        sb.append(" - ");
        sb.append(right);
        throw new ArithmeticException(sb.toString());
    }

    public static int toIntExact(long value) {
        // Both int limits are inclusive: -2147483648L returns Integer.MIN_VALUE, while 2147483648L
        // throws.
        if (Integer.MIN_VALUE <= value && value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Value cannot fit in an int: ");
        sb.append(value);
        throw new ArithmeticException(sb.toString());
    }

    /**
     * Null in gives null out. Otherwise URLEncoder turns a space into "+" and percent-encodes
     * other reserved and non-ASCII characters as UTF-8 bytes.
     */
    public static final String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Drops null elements, since urlEncode returns null for them, and an empty collection gives an
     * empty string. Each element is cast to String, so any other type throws ClassCastException.
     * Commas inside elements are encoded as %2C, so the joining commas stay unambiguous.
     */
    public static final String joinEncoded(Collection collection) {
        if (collection == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (Object item : collection) {
            String encoded = urlEncode((String) item);
            if (encoded != null) {
                arrayList.add(encoded);
            }
        }
        return String.join(",", arrayList);
    }

    /**
     * Same inclusive check as checkInRange, but the exception names the node itself instead of
     * indexable.getType().
     */
    public static void checkInRangeNode(IndexableKinds.IndexableNode indexableNode, int value, int lower, int upper) {
        if (value < lower || value > upper) {
            throw new IndexOutOfRangeException(indexableNode, Integer.valueOf(value), Integer.valueOf(lower), Integer.valueOf(upper));
        }
    }
}
