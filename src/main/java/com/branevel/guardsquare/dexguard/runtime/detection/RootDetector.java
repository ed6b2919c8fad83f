/*
 * Decides whether the device looks rooted by running a fixed sequence of checks and folding any
 * hit into the caller's cleanValue. The public entry points all funnel into isDeviceRooted(int,
 * int), which tries, in this order: line scans of text returned by AntiHooking.a against name
 * rules, mount-style line matches, values read by reflection, file lookups in known directories,
 * build strings and one command-output marker. Each check returns cleanValue unchanged on a miss,
 * and on a hit or a read failure returns cleanValue XORed with a number specific to that check;
 * the first such value that survives hookInfo.encodeReturn is returned. Every string comes from
 * decode over the encodedBytes table, which the static initializer fills before anything else.
 * Nearly every method also updates the shared counter and shadowCounter, and the parity of those
 * values picks between branch variants.
 */
package com.branevel.guardsquare.dexguard.runtime.detection;

import java.io.IOException;
import java.util.Set;

/**
 * Holds only static state and static methods. An unchanged cleanValue coming back means no check
 * reported anything. -1 can also come back when a hit was mapped to -1 by encodeReturn and no
 * later step replaced it.
 */
public class RootDetector {
    /**
     * Flag bit 4 for isDeviceRooted(int, int): when set, the trick-app rule is left out of the
     * rule array passed to runChecks.
     */
    public static final int NO_TRICK_APPS = 4;
    /**
     * Flag bit 8: on the odd-parity branch of isDeviceRooted it removes the circumstantial rule
     * from the scan; the even branch decides from flags + 13 instead.
     */
    public static final int NO_CIRCUMSTANTIAL = 8;
    /**
     * Flag bit 32: in most steps of isDeviceRooted, when set, hits are returned as they are
     * instead of passing through hookInfo.encodeReturn.
     */
    public static final int NO_FAIL_ON_HOOKING = 32;
    /**
     * Flag bit 64: skips the directory lookup step even when the traits set allows it.
     */
    public static final int IGNORE_BINARY_EXISTENCE = 64;
    /**
     * Flag bit 1: skips the final command-output step; it does not overlap any other flag value
     * here.
     */
    public static final int SILENT = 1;

    // Offset mixed into some of the encoded string positions.
    private static int baseOffset;
    // Counters that only drive the control-flow obfuscation.
    private static int counter = 1;
    /**
     * Second shared counter. Like counter, every assignment reduces a sum of non-negative values
     * modulo 128, so both stay within 0 to 127.
     */
    private static int shadowCounter;
    // Table the encoded strings are decoded from.
    private static byte[] encodedBytes = null;

    /**
     * Eight decoded names, scanned line by line through primaryRule and searched in the build text
     * as the first group.
     */
    private static final String[] primaryNames;
    /**
     * Six decoded names, used by trickAppRule and as the second group in checkBuildStrings.
     */
    private static final String[] trickAppNames;
    /**
     * Six decoded names, reachable only through circumstantialRule, which a flag can drop.
     */
    private static final String[] circumstantialNames;
    /**
     * Ten directory prefixes; checkBinaryPaths appends a file name to each, and its loop bound of
     * 10 relies on this length.
     */
    private static final String[] binaryDirectories;
    /**
     * Seven entries tested against the first field of each line in checkMountEntries, whose loop
     * bound of 7 relies on this length.
     */
    private static final String[] watchedPaths;
    /**
     * A single name, searched only as the third group in checkBuildStrings.
     */
    private static final String[] extraMarkers;
    /**
     * Rule objects are built over the arrays above in the static initializer. runChecks reads each
     * rule's b array as its patterns and adds its c value to the result when reporting a hit.
     */
    private static j trickAppRule;
    private static j primaryRule;
    private static j circumstantialRule;
    /**
     * Passed to the AntiHooking and c_2 calls and used for encodeReturn on hits; it is created
     * once at class load.
     */
    private static AntiHooking$HookInfo hookInfo;

    static {
        // Must run first: every decode call below reads encodedBytes, and one offset reads
        // baseOffset, both of which this call sets.
        initStringBytes();
        String[] names = new String[8];
        // The zero declared next only feeds the parity test at the end of this block.
        String firstName = decode((short) 618, 90, (byte) encodedBytes[47]);
        int zero = 0;
        names[0] = firstName;
        names[1] = decode((short) 280, 90, (byte) encodedBytes[7]);
        names[2] = decode((short) 198, (byte) (encodedBytes[228] - 1), (byte) encodedBytes[28]);
        names[3] = decode((short) 786, 90, (byte) encodedBytes[21]);
        names[4] = decode((short) -encodedBytes[517], 90, (byte) encodedBytes[0]);
        names[5] = decode((short) 260, 90, (byte) encodedBytes[34]);
        byte lengthSeed = encodedBytes[228];
        // Since lengthSeed | 0xffffffff is -1, this is -2 - ~lengthSeed, which equals lengthSeed -
        // 1.
        short offset = (short) (((lengthSeed | 0xffffffff) << 1) - ~lengthSeed);
        // (offset & ~1) + (offset | ~1) equals offset + ~1, so the seed is offset - 2, narrowed to
        // a byte.
        names[6] = decode(offset, (byte) ((offset & ~1) + (offset | 0xfffffffe)), (byte) encodedBytes[121]);
        byte offsetSeed = encodedBytes[146];
        // ~offsetSeed + 2 * offsetSeed reduces to offsetSeed - 1.
        names[7] = decode((short) (~offsetSeed + (offsetSeed << 1)), 90, (byte) encodedBytes[7]);
        primaryNames = names;
        // Entry order matters, because runChecks reports the index of the matching entry and
        // checkBuildStrings counts the names tried before a match.
        trickAppNames = new String[]{decode((short) 395, 90, (byte) encodedBytes[13]),
                decode((short) encodedBytes[22], 90, (byte) encodedBytes[21]),
                decode((short) 357, 90, (byte) encodedBytes[7]), decode((short) 395, 90, (byte) encodedBytes[13]),
                decode((short) 534, 90, (byte) encodedBytes[47]), decode((short) 454, 90, (byte) encodedBytes[28])};
        String[] circumstantial = new String[6];
        byte seedByte = encodedBytes[228];
        // The seed expression reduces to seedByte - 1, the same value used for names[2].
        circumstantial[0] = decode((short) 109, (byte) (~seedByte + ((seedByte & ~0) << 1)), (byte) encodedBytes[47]);
        circumstantial[1] = decode((short) 592, 90, (byte) encodedBytes[29]);
        circumstantial[2] = decode((short) 498, 90, (byte) encodedBytes[29]);
        circumstantial[3] = decode((short) 730, 90, (byte) encodedBytes[32]);
        circumstantial[4] = decode((short) 167, 91, (byte) encodedBytes[79]);
        circumstantial[5] = decode((short) 479, 90, (byte) encodedBytes[28]);
        circumstantialNames = circumstantial;
        // The ninth entry's offset is baseOffset | 0x242; with baseOffset 173 (0xAD) that is
        // 0x2EF, or 751.
        binaryDirectories = new String[]{decode((short) 640, (byte) encodedBytes[707], (byte) encodedBytes[55]),
                decode((short) 131, (byte) encodedBytes[707], (byte) encodedBytes[64]),
                decode((short) 651, (byte) encodedBytes[707], (byte) encodedBytes[0]),
                decode((short) 151, (byte) encodedBytes[707], (byte) encodedBytes[37]),
                decode((short) 303, (byte) encodedBytes[707], (byte) encodedBytes[55]),
                decode((short) 576, (byte) encodedBytes[707], (byte) encodedBytes[0]),
                decode((short) 337, (byte) encodedBytes[707], (byte) encodedBytes[34]),
                decode((short) 380, (byte) encodedBytes[707], (byte) encodedBytes[64]),
                decode((short) (baseOffset | 0x242), (byte) encodedBytes[707], (byte) encodedBytes[25]),
                decode((short) encodedBytes[132], (byte) encodedBytes[707], (byte) encodedBytes[181])};
        watchedPaths = new String[]{decode((short) 811, (byte) encodedBytes[707], (byte) -encodedBytes[708]),
                decode((short) 314, (byte) encodedBytes[707], (byte) encodedBytes[81]),
                decode((short) 775, (byte) encodedBytes[707], (byte) encodedBytes[55]),
                decode((short) 156, (byte) encodedBytes[707], (byte) encodedBytes[55]),
                decode((short) 563, (byte) encodedBytes[707], (byte) encodedBytes[81]),
                decode((short) 328, (byte) encodedBytes[707], (byte) encodedBytes[106]),
                decode((short) 106, (byte) encodedBytes[707], (byte) encodedBytes[22])};
        extraMarkers = new String[]{decode((short) 556, 91, (byte) encodedBytes[8])};
        // The rules are built only after the arrays they wrap have been assigned, since those
        // arrays are passed into the constructors.
        trickAppRule = new j(40, trickAppNames);
        primaryRule = new j(20, primaryNames);
        circumstantialRule = new j(60, circumstantialNames);
        // Created after the rules; every later check shares this one instance.
        hookInfo = new AntiHooking$HookInfo();
        int current = RootDetector.counter;
        // (a & b) + (a | b) equals a + b, so step is counter + 81. With counter at its start value
        // 1, step is 82 and shadowCounter becomes 82.
        int step = (current & 0x51) + (current | 0x51);
        shadowCounter = step % 128;
        if ((step % 2 != 0 ? 1 : zero) != 0) {}
    }

    // Scans the lines of a command output for the names of the given rules.
    private static synchronized int runChecks(int cleanValue, j... rules) {
        // (a ^ b) + ((a & b) << 1) is another form of a + b, so shadowCounter becomes (counter +
        // 11) % 128. This identity and (a & b) + (a | b) recur throughout the class as plain
        // additions.
        int current = RootDetector.counter;
        int step = (current ^ 0xb) + ((current & 0xb) << 1);
        RootDetector.shadowCounter = step % 128;
        int parity = step % 2;
        String[] lines;
        int length;
        int lineIndex;
        IOException error;
        try {
            // The text AntiHooking.a returns for a decoded argument is split into lines on a
            // decoded separator. An IOException here returns cleanValue ^ 0xb, which the caller
            // treats like a rule hit because it also differs from cleanValue.
            lines = AntiHooking.a(decode((short) 217, 103, (byte) encodedBytes[64]), false, hookInfo)
                    .split(decode((short) (encodedBytes[146] - 1), (byte) encodedBytes[9], (byte) encodedBytes[12]));
            length = lines.length;
            lineIndex = 0;
        } catch (IOException ex) {
            error = ex;
            return cleanValue ^ 0xb;
        }
        while (true) {
            int marker = 97;
            // Once every line has been scanned without a hit, both parity branches return
            // cleanValue unchanged.
            if ((lineIndex >= length ? 51 : 97) != 97) {
                int shadow = RootDetector.shadowCounter;
                int exitTick = (shadow ^ 0x29) + ((shadow & 0x29) << 1);
                RootDetector.counter = exitTick % 128;
                int exitParity = exitTick % 2;
                int finalTick = RootDetector.shadowCounter + 106 - 1;
                RootDetector.counter = finalTick % 128;
                if ((finalTick % 2 != 0 ? 40 : 87) != 87) {
                    return cleanValue;
                }
                return cleanValue;
            }
            // The parity of this tick selects which of two decoded prefixes is tested; a line
            // starting with the chosen prefix is skipped without consulting any rule.
            int lineTick = RootDetector.counter + 86 - 1;
            RootDetector.shadowCounter = lineTick % 128;
            skipLine: {
                String line;
                if ((lineTick % 2 == 0 ? 14 : 28) != 14) {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        line = lines[lineIndex];
                        if (line.startsWith(decode((short) 15191, 44, (byte) encodedBytes[10918]))) {
                            break skipLine;
                        }
                    } catch (IOException ex) {
                        error = ex;
                        break;
                    }
                } else {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        line = lines[lineIndex];
                        if (line.startsWith(decode((short) 712, 103, (byte) encodedBytes[595]))) {
                            marker = 24;
                        }
                        if (marker == 24) {
                            break skipLine;
                        }
                    } catch (IOException ex) {
                        error = ex;
                        break;
                    }
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // A line starting with this further decoded prefix is also skipped before any
                    // rule is tried.
                    if ((line.startsWith(decode((short) 667, 103, (byte) encodedBytes[28])) ? 1 : 0) == 1) {
                        break skipLine;
                    }
                } catch (IOException ex) {
                    error = ex;
                    break;
                }
                int ruleSeed = RootDetector.counter;
                int ruleTick = ((ruleSeed | 0x17) << 1) - (ruleSeed ^ 0x17);
                RootDetector.shadowCounter = ruleTick % 128;
                int ruleIndex;
                // On an odd tick the rule loop starts at index 1, so rules[0] is not consulted for
                // this line.
                if ((ruleTick % 2 == 0 ? 0 : 1) != 0) {
                    ruleIndex = 1;
                } else {
                    ruleIndex = 0;
                }
                // The loop stops at 3, matching the three-slot array built by isDeviceRooted.
                while ((ruleIndex >= 3 ? 31 : 46) == 46) {
                    nextRule: {
                        j rule;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            rule = rules[ruleIndex];
                            // Null slots stand for rules removed by flags and are passed over.
                            if ((rule == null ? 70 : 50) == 70) {
                                break nextRule;
                            }
                        } catch (IOException ex) {
                            error = ex;
                            return cleanValue ^ 0xb;
                        }
                        int shadow = RootDetector.shadowCounter;
                        int patternTick = (shadow & 0x13) + (shadow | 0x13);
                        RootDetector.counter = patternTick % 128;
                        int patternParity = patternTick % 2;
                        int patternIndex = 0;
                        while (true) {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                if (patternIndex >= rule.b.length) {
                                    break;
                                }
                                String pattern = rule.b[patternIndex];
                                // The first match wins: the scan returns on the first pattern
                                // found anywhere in the line, in rule order and then pattern
                                // order.
                                if (line.contains(pattern)) {
                                    new StringBuilder(decode((short) -encodedBytes[517], (byte) encodedBytes[79],
                                            (byte) encodedBytes[12])).append(pattern)
                                            .append(decode((short) 529, (byte) encodedBytes[68], (byte) encodedBytes[37]));
                                    // Subtraction binds tighter than XOR, and c - ~i - 1 equals c
                                    // + i, so the result is cleanValue ^ (rule.c + patternIndex).
                                    // For cleanValue 0, c 20 and index 2, the result is 22.
                                    return cleanValue ^ rule.c - ~patternIndex - 1;
                                }
                            } catch (IOException ex) {
                                error = ex;
                                return cleanValue ^ 0xb;
                            }
                            // (i | 1) + (i & 1) equals i + 1.
                            patternIndex = (patternIndex | 1) + (patternIndex & 1);
                            int nextTick = RootDetector.counter + 43;
                            RootDetector.shadowCounter = nextTick % 128;
                            int nextParity = nextTick % 2;
                        }
                    }
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // Together these steps add one: for index 0, subtracting 94 gives -94,
                        // subtracting 1 gives -95, and adding 0x60 (96) gives 1.
                        ruleIndex -= 94;
                        int shifted = ruleIndex - 1;
                        ruleIndex = (shifted | 0x60) + (shifted & 0x60);
                    } catch (IOException ex) {
                        error = ex;
                        return cleanValue ^ 0xb;
                    }
                }
            }
            // Equals lineIndex + 0x68, that is lineIndex + 104.
            int advanced = ((lineIndex | 0x68) << 1) - (lineIndex ^ 0x68);
            // 0xffffff99 is ~0x66, so this adds ~0x66 (-103): lineIndex + 104 - 103 is a net step
            // of one line.
            lineIndex = (advanced & ~0x66) + (advanced | 0xffffff99);
            int loopTick = RootDetector.counter + 108 - 1;
            RootDetector.shadowCounter = loopTick % 128;
            int loopParity = loopTick % 2;
        }
        return cleanValue ^ 0xb;
    }

    // Looks for lines whose first field matches a watched path and that contain a marker.
    private static int checkMountEntries(int cleanValue) {
        // Sum form again: shadowCounter becomes (counter + 9) % 128.
        int current = RootDetector.counter;
        int step = (current & 9) + (current | 9);
        shadowCounter = step % 128;
        int parity = step % 2;
        int zero;
        String[] lines;
        int length;
        IOException error;
        try {
            String source = decode((short) 324, 100, (byte) encodedBytes[106]);
            AntiHooking$HookInfo info = RootDetector.hookInfo;
            zero = 0;
            lines = AntiHooking.a(source, false, info)
                    .split(decode((short) (encodedBytes[146] - 1), (byte) encodedBytes[9], (byte) encodedBytes[12]));
            length = lines.length;
        } catch (IOException ex) {
            error = ex;
            // (c | 0x61) & ~(c & 0x61) is an XOR, so a read failure yields cleanValue ^ 0x61.
            return (cleanValue | 0x61) & ~(cleanValue & 0x61);
        }
        int counterValue = RootDetector.counter;
        int scanTick = (counterValue ^ 0x27) + ((counterValue & 0x27) << 1);
        shadowCounter = scanTick % 128;
        int scanParity = scanTick % 2;
        int lineIndex = 0;
        while (true) {
            // When no line matches, the scan ends with cleanValue unchanged.
            if ((lineIndex >= length ? 51 : 6) != 6) {
                int exitTick = RootDetector.counter + 65;
                shadowCounter = exitTick % 128;
                int exitParity = exitTick % 2;
                int finalTick = shadowCounter + 14 - 1;
                RootDetector.counter = finalTick % 128;
                if ((finalTick % 2 != 0 ? 1 : zero) != 0) {}
                return cleanValue;
            }
            String line;
            String firstField;
            int pathIndex;
            try {
                if (false) {
                    throw (IOException) null;
                }
                line = lines[lineIndex];
                // Only the text before the first decoded separator is compared with the watched
                // paths; a line without the separator is compared as a whole.
                firstField = line.split(decode((short) 324, (byte) encodedBytes[458], (byte) encodedBytes[12]))[0];
                pathIndex = 0;
            } catch (IOException ex) {
                error = ex;
                break;
            }
            while (true) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Seven is the length of watchedPaths; after the last path, the next line is
                    // taken.
                    if ((pathIndex >= 7 ? 1 : 0) != 0) {
                        lineIndex = (lineIndex | 1) + (lineIndex & 1);
                        break;
                    }
                } catch (IOException ex) {
                    error = ex;
                    return (cleanValue | 0x61) & ~(cleanValue & 0x61);
                }
                int pathTick = shadowCounter + 81;
                RootDetector.counter = pathTick % 128;
                int pathParity = pathTick % 2;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Both parity branches evaluate to !firstField.contains(path). A path
                    // therefore counts only when it appears in the first field and the whole line
                    // also contains a decoded marker.
                    if (((pathParity != 0 ? 95 : 86) != 95 ? (!firstField.contains(watchedPaths[pathIndex]) ? 59 : 38) != 38
                            : (!firstField.contains(watchedPaths[pathIndex]) ? 1 : 0) == 1)
                            || !line.contains(decode((short) 574, (byte) encodedBytes[68], (byte) encodedBytes[50]))) {
                        // (i ^ 0x34) + ((i & 0x34) << 1) is i + 52, and subtracting 51 leaves i +
                        // 1.
                        pathIndex = (pathIndex ^ 0x34) + ((pathIndex & 0x34) << 1) - 50 - 1;
                        continue;
                    }
                    new StringBuilder(decode((short) -encodedBytes[517], (byte) encodedBytes[79], (byte) encodedBytes[12]))
                            .append(line)
                            .append(decode((short) 254, (byte) encodedBytes[68], (byte) -encodedBytes[708]));
                } catch (IOException ex) {
                    error = ex;
                    return (cleanValue | 0x61) & ~(cleanValue & 0x61);
                }
                // Equals pathIndex + 0x5a, that is pathIndex + 90.
                int shiftedIndex = ((pathIndex | 0x5a) << 1) - (pathIndex ^ 0x5a);
                // This is cleanValue ^ (pathIndex + 90). A hit on path 2 with cleanValue 0 gives
                // 92, and since the values 90 to 96 are non-zero, a hit always differs from
                // cleanValue.
                int result = ~cleanValue & shiftedIndex | ~shiftedIndex & cleanValue;
                int hitSeed = RootDetector.counter;
                int hitTick = (hitSeed & 0x75) + (hitSeed | 0x75);
                shadowCounter = hitTick % 128;
                if ((hitTick % 2 == 0 ? 1 : zero) != 0) {
                    return result;
                }
                ((RootDetector) null).baseHashCode();
                return result;
            }
        }
        return (cleanValue | 0x61) & ~(cleanValue & 0x61);
    }

    /**
     * Fills the 822-byte table that every decode call reads, converting the literal with
     * ISO-8859-1 so each char maps to one byte, and sets baseOffset to 173. Any Throwable is
     * rethrown unchanged through rethrow; because this runs from the static initializer, a failure
     * makes class initialization fail.
     */
    private static void initStringBytes() {
        try {
            byte[] bytes = new byte[822];
            System.arraycopy(""
                    .getBytes("ISO-8859-1"), 0, bytes, 0, 822);
            encodedBytes = bytes;
            baseOffset = 173;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Searches the build description for any of the known names.
    private static int checkBuildStrings(int cleanValue) {
        String build;
        String[][] groups;
        int groupIndex;
        int hitCount;
        Exception error;
        try {
            // The searched text is the concatenation of two values c_2 returns for hookInfo; an
            // exception while reading them gives cleanValue ^ 0x96.
            build = c_2.d(hookInfo) + c_2.e(hookInfo);
            // Groups are searched in this fixed order: primaryNames, trickAppNames, then
            // extraMarkers, 15 names in all.
            groups = new String[][]{primaryNames, trickAppNames, extraMarkers};
            groupIndex = 0;
            // Starts at 1 and gains one for each name that fails to match, across all groups, so
            // at a hit it is 1 plus the number of names tried before it.
            hitCount = 1;
        } catch (Exception ex) {
            error = ex;
            // ~c & 0x96 | c & ~0x96 is cleanValue ^ 0x96.
            return ~cleanValue & 0x96 | cleanValue & ~0x96;
        }
        scan: while (true) {
            // After all three groups are searched with no match, cleanValue comes back unchanged.
            if ((groupIndex >= 3 ? 42 : 80) != 80) {
                int exitTick = RootDetector.counter + 44 - 1;
                shadowCounter = exitTick % 128;
                int exitParity = exitTick % 2;
                int current = RootDetector.counter;
                int finalTick = (current ^ 0x57) + ((current & 0x57) << 1);
                shadowCounter = finalTick % 128;
                int finalParity = finalTick % 2;
                return cleanValue;
            }
            int groupTick = RootDetector.counter + 65;
            shadowCounter = groupTick % 128;
            int groupParity = groupTick % 2;
            int nameIndex = 0;
            while (true) {
                int marker;
                try {
                    marker = nameIndex >= groups[groupIndex].length ? 6 : 54;
                } catch (Exception ex) {
                    error = ex;
                    break scan;
                }
                if (marker != 6) {
                    int current = RootDetector.counter;
                    int nameTick = (current ^ 0x31) + ((current & 0x31) << 1);
                    shadowCounter = nameTick % 128;
                    matched: {
                        // Both branches test whether the build text contains the current name.
                        if ((nameTick % 2 == 0 ? 66 : 55) != 55) {
                            try {
                                if (build.contains(groups[groupIndex][nameIndex])) {
                                    break matched;
                                }
                            } catch (Exception ex) {
                                error = ex;
                                break scan;
                            }
                        } else {
                            try {
                                boolean contains = build.contains(groups[groupIndex][nameIndex]);
                                ((RootDetector) null).baseHashCode();
                                if (contains) {
                                    break matched;
                                }
                            } catch (Exception ex) {
                                error = ex;
                                break scan;
                            }
                        }
                        try {
                            // These steps add one overall: n + 20, minus 1, then adding ~0x11
                            // (-18) gives n + 1.
                            nameIndex += 20;
                            int shifted = nameIndex - 1;
                            nameIndex = (shifted | 0xffffffee) + (shifted & ~0x11);
                            hitCount++;
                            continue;
                        } catch (Exception ex) {
                            error = ex;
                            break scan;
                        }
                    }
                    try {
                        int offset;
                        new StringBuilder(decode((short) ((offset = RootDetector.baseOffset) & 0x102 | offset ^ 0x102),
                                (byte) encodedBytes[79], (byte) encodedBytes[7])).append(groups[groupIndex][nameIndex]);
                    } catch (Exception ex) {
                        error = ex;
                        break scan;
                    }
                    hitCount += 151;
                    // XOR binds looser than subtraction, so the result is cleanValue ^ (hitCount +
                    // 150). A match on the first primary name gives cleanValue ^ 151. A match on
                    // the third trick-app name, with 8 + 2 misses before it, gives cleanValue ^
                    // 161.
                    int result = cleanValue ^ hitCount - 1;
                    int exitTick = shadowCounter + 36 - 1;
                    RootDetector.counter = exitTick % 128;
                    if ((exitTick % 2 != 0 ? 38 : 57) != 38) {}
                    return result;
                }
                // A group ends when nameIndex reaches its length; groupIndex then grows by one and
                // the name index restarts at 0.
                groupIndex = (groupIndex | 1) + (groupIndex & 1);
                break;
            }
        }
        return ~cleanValue & 0x96 | cleanValue & ~0x96;
    }

    // Looks for the given file name in each of the known directories.
    private static int checkBinaryPaths(int cleanValue, String name) {
        // The tick is counter + 0x67 (103) modulo 128, and its parity decides whether the lookup
        // starts at directory 0 or 1.
        int current = RootDetector.counter;
        int step = (current ^ 0x67) + ((current & 0x67) << 1);
        RootDetector.shadowCounter = step % 128;
        int dirIndex;
        if ((step % 2 == 0 ? 22 : 98) != 98) {
            dirIndex = 0;
        } else {
            dirIndex = 1;
        }
        // Ten is the length of binaryDirectories.
        while (dirIndex < 10) {
            try {
                // Each candidate path is the directory prefix followed directly by name, with no
                // separator inserted between them. When AntiHooking.c returns false, the next
                // directory is tried.
                if (!AntiHooking.c(binaryDirectories[dirIndex] + name, hookInfo)) {
                    // shifted is dirIndex + 54, and adding ~0x34 (-53) yields dirIndex + 1.
                    int shifted = ((dirIndex | 0x36) << 1) - (dirIndex ^ 0x36);
                    dirIndex = (shifted & ~0x34) + (shifted | 0xffffffcb);
                    continue;
                }
                new StringBuilder(decode((short) -encodedBytes[517], (byte) encodedBytes[79], (byte) encodedBytes[12]))
                        .append(binaryDirectories[dirIndex])
                        .append(decode((short) 254, (byte) encodedBytes[68], (byte) -encodedBytes[708]));
            } catch (Exception e) {
                // An exception from the lookup gives cleanValue ^ 0x78.
                return ~cleanValue & 0x78 | cleanValue & ~0x78;
            }
            dirIndex += 110;
            // A hit returns cleanValue ^ (dirIndex + 110); for example, directory 3 gives
            // cleanValue ^ 113.
            int result = cleanValue ^ dirIndex;
            int shadow = RootDetector.shadowCounter;
            int exitTick = (shadow ^ 0x53) + ((shadow & 0x53) << 1);
            RootDetector.counter = exitTick % 128;
            if (exitTick % 2 != 0) {}
            return result;
        }
        int endTick = RootDetector.shadowCounter + 45;
        RootDetector.counter = endTick % 128;
        int endParity = endTick % 2;
        int counterValue = RootDetector.counter;
        int finalTick = ((counterValue | 0x6d) << 1) - (counterValue ^ 0x6d);
        RootDetector.shadowCounter = finalTick % 128;
        if (finalTick % 2 == 0) {}
        // No directory held the file, so cleanValue is returned unchanged.
        return cleanValue;
    }

    // Reads system settings through reflection and compares them with the expected values.
    private static int checkSystemProperties(int cleanValue) {
        int step = RootDetector.shadowCounter + 50 - 1;
        RootDetector.counter = step % 128;
        int parity = step % 2;
        int zero;
        int intSetting;
        int marker;
        try {
            // Loads a class by a decoded name and calls two of its static methods, found by
            // decoded names. Any reflection, cast or unboxing failure returns cleanValue ^ 0xaa.
            Class<?> targetClass = Class.forName(decode((short) 686, 88, (byte) encodedBytes[29]));
            Class[] intParams = new Class[2];
            zero = 0;
            intParams[0] = String.class;
            intParams[1] = int.class;
            // The first call takes a decoded String key and a default of 0, and must return an
            // Integer, which is unboxed into intSetting.
            intSetting = (Integer) targetClass.getMethod(decode((short) 332, (byte) encodedBytes[430], (byte) encodedBytes[37]), intParams)
                    .invoke(null, decode((short) 232, 103, (byte) encodedBytes[47]), 0);
            Class[] stringParams = {String.class, String.class};
            // The second call takes two decoded Strings. Only when its result equals a further
            // decoded string does marker become 83 and the intSetting tests run; a null result
            // throws and returns cleanValue ^ 0xaa.
            marker = !((String) targetClass.getMethod(decode((short) 527, (byte) encodedBytes[430], (byte) encodedBytes[50]), stringParams)
                    .invoke(null, decode((short) encodedBytes[34], 96, (byte) encodedBytes[17]), decode((short) 146, 88, (byte) encodedBytes[37])))
                    .equals(decode((short) 473, 105, (byte) -encodedBytes[708])) ? 63 : 83;
        } catch (Exception e) {
            return cleanValue ^ 0xaa;
        }
        if (marker != 63) {
            int matchTick = RootDetector.shadowCounter + 57;
            RootDetector.counter = matchTick % 128;
            int encoded;
            // On odd parity the first test is intSetting == 1, and on even parity it is intSetting
            // == 0; either way, intSetting == 2 also counts.
            if (((matchTick % 2 != 0 ? 58 : 93) != 58 ? (intSetting != 0 ? 3 : 57) != 3 : (intSetting == 1 ? 53 : 65) == 53)
                    || (intSetting == 2 ? 1 : 0) == 1) {
                // encoded is intSetting + 0xaa (170), and the return value is cleanValue ^
                // encoded; intSetting 2 gives cleanValue ^ 172.
                encoded = (intSetting ^ 0xaa) + ((intSetting & 0xaa) << 1);
                return ~cleanValue & encoded | ~encoded & cleanValue;
            }
            int shadow = RootDetector.shadowCounter;
            int levelTick = ((shadow | 0x55) << 1) - (shadow ^ 0x55);
            RootDetector.counter = levelTick % 128;
            int levelParity = levelTick % 2;
            // Value 3 is reported the same way, as cleanValue ^ 173.
            if ((intSetting == 3 ? 1 : zero) == 1) {
                encoded = (intSetting ^ 0xaa) + ((intSetting & 0xaa) << 1);
                return ~cleanValue & encoded | ~encoded & cleanValue;
            }
        }
        int endTick = RootDetector.shadowCounter + 73;
        RootDetector.counter = endTick % 128;
        int endParity = endTick % 2;
        int nextTick = RootDetector.counter + 99;
        RootDetector.shadowCounter = nextTick % 128;
        int nextParity = nextTick % 2;
        int counterValue = RootDetector.counter;
        int finalTick = (counterValue & 0x2d) + (counterValue | 0x2d);
        RootDetector.shadowCounter = finalTick % 128;
        if (finalTick % 2 == 0) {}
        // Any other intSetting, or a string that did not match, leaves cleanValue unchanged.
        return cleanValue;
    }

    // Decodes a string from the byte table; each character is derived from the previous one.
    private static String decode(short offset, int seed, byte lengthKey) {
        // The counters are updated before and after decoding but do not affect the decoded bytes.
        int step = shadowCounter + 53;
        counter = step % 128;
        int parity = step % 2;
        // The first output byte is seed + 9, narrowed to a byte when stored.
        int value = seed + 9;
        // Table reads begin at offset + 5, because index is incremented before each read.
        int index = offset + 4;
        byte[] table = RootDetector.encodedBytes;
        // The output has 32 - lengthKey bytes, so lengthKey must be below 32. At 32 the array is
        // empty and the first store fails; above 32 the allocation fails with a negative size. A
        // lengthKey of 20 gives 12 bytes.
        int length = 32 - lengthKey;
        byte[] chars = new byte[length];
        int pos = -1;
        int last = length - 1;
        while (true) {
            pos++;
            chars[pos] = (byte) value;
            index++;
            if (pos == last) {
                break;
            }
            // Each further byte is the previous one minus the next table byte plus 9, so byte k
            // depends on every table byte read before it.
            value = value - table[index] + 9;
        }
        // new String(byte[], int) uses its int argument as the high byte of every char, so with 0
        // each byte b becomes char b & 0xff. intern returns the pooled instance, so equal decoded
        // strings are the same object.
        String result = new String(chars, 0).intern();
        int exitTick = shadowCounter + 53;
        counter = exitTick % 128;
        if ((exitTick % 2 != 0 ? 1 : 0) != 1) {}
        return result;
    }

    // Runs a command and checks its output for a marker.
    private static int checkCommandOutput(int cleanValue) {
        int step = shadowCounter + 38 - 1;
        RootDetector.counter = step % 128;
        int parity = step % 2;
        int zero = 0;
        // The parity picks one of two argument pairs for AntiHooking.a and the marker looked for
        // in its result; in both branches, the marker being present is the hit.
        int branch = parity != 0 ? 1 : 0;
        found: {
            try {
                if (branch != 1) {
                    if ((AntiHooking.a(decode((short) 4687, 124, (byte) encodedBytes[75]), true, hookInfo)
                            .contains(decode((short) 24613, 62, (byte) encodedBytes[70])) ? 62 : 75) == 62) {
                        break found;
                    }
                } else if ((!AntiHooking.a(decode((short) 424, 106, (byte) encodedBytes[8]), true, hookInfo)
                        .contains(decode((short) 524, 105, (byte) encodedBytes[22])) ? 25 : 32) != 25) {
                    break found;
                }
            } catch (IOException e) {
                // An IOException counts as no hit here, unlike runChecks and checkMountEntries,
                // which report their read failures as changed values.
                return cleanValue;
            }
            int current = RootDetector.counter;
            int missTick = ((current | 0x37) << 1) - (current ^ 0x37);
            shadowCounter = missTick % 128;
            if ((missTick % 2 == 0 ? 1 : zero) != 1) {}
            return cleanValue;
        }
        // A hit is cleanValue ^ 0x50 (80).
        int result = cleanValue ^ 0x50;
        int hitTick = RootDetector.counter + 124 - 1;
        shadowCounter = hitTick % 128;
        if (hitTick % 2 == 0) {}
        return result;
    }

    /**
     * Entry point with no arguments: it is the same as isDeviceRooted(0), which in turn passes
     * flags 0, so no flag bit is set.
     */
    public static int isDeviceRooted() {
        int start = shadowCounter + 20;
        int one = 1;
        int step = start - 1;
        counter = step % 128;
        if (step % 2 != 0) {}
        int deviceRooted = isDeviceRooted(0);
        int exitTick = counter + 67;
        shadowCounter = exitTick % 128;
        if ((exitTick % 2 == 0 ? 0 : one) != 0) {
            ((RootDetector) null).baseHashCode();
        }
        return deviceRooted;
    }

    /**
     * Uses flags 0 with the caller's cleanValue and delegates.
     */
    public static int isDeviceRooted(int cleanValue) {
        int current = RootDetector.counter;
        int step = ((current | 0x3f) << 1) - (current ^ 0x3f);
        shadowCounter = step % 128;
        int parity = step % 2;
        int deviceRooted = isDeviceRooted(cleanValue, 0);
        int counterValue = RootDetector.counter;
        int exitTick = (counterValue & 0x1d) + (counterValue | 0x1d);
        shadowCounter = exitTick % 128;
        if ((exitTick % 2 == 0 ? 24 : 11) != 11) {}
        return deviceRooted;
    }

    /**
     * Runs the checks in a fixed order and returns at the first one whose result differs from
     * cleanValue and, after optional encodeReturn, is not -1; a -1 lets the next check run.
     */
    public static int isDeviceRooted(int cleanValue, int flags) {
        int shadow = RootDetector.shadowCounter;
        int one = 1;
        int step = ((shadow | 0x41) << 1) - (shadow ^ 0x41);
        RootDetector.counter = step % 128;
        int parity = step % 2;
        int zero = 0;
        // On odd parity the NO_CIRCUMSTANTIAL bit alone decides. On even parity the rule is kept
        // only when flags + 13 is 0, that is when flags is -13.
        int skipCircumstantial = (parity != 0 ? ((flags & 8) == 0 ? 0 : 1) != 1 : flags + 14 - 1 == 0) ? 0 : 1;
        int skipTrickApps;
        // Tests NO_TRICK_APPS, bit 4.
        if (((flags & 4) == 0 ? 44 : 26) != 44) {
            int trickTick = RootDetector.counter + 37;
            RootDetector.shadowCounter = trickTick % 128;
            int trickParity = trickTick % 2;
            skipTrickApps = 1;
        } else {
            skipTrickApps = 0;
        }
        int ignoreBinaries;
        // Tests IGNORE_BINARY_EXISTENCE, bit 64.
        if (((flags & 0x40) == 0 ? 15 : 78) != 15) {
            int shadowValue = RootDetector.shadowCounter;
            int ignoreTick = (shadowValue & 0x29) + (shadowValue | 0x29);
            RootDetector.counter = ignoreTick % 128;
            int ignoreParity = ignoreTick % 2;
            ignoreBinaries = 1;
        } else {
            ignoreBinaries = 0;
        }
        int silent;
        // Tests SILENT, bit 1; only the final command-output step reads it.
        if ((flags & 1) == 0) {
            silent = 0;
        } else {
            int shadowValue = RootDetector.shadowCounter;
            int silentTick = (shadowValue ^ 0x39) + ((shadowValue & 0x39) << 1);
            RootDetector.counter = silentTick % 128;
            int silentParity = silentTick % 2;
            silent = 1;
        }
        // This set is read twice: it gates the reflection step when it contains c_2.c and the
        // directory step when it does not, so at most one of those two steps runs.
        Set traits = c_2.c(RootDetector.hookInfo);
        // Slot order fixes the scan order in runChecks: primary, circumstantial, trick apps. A
        // dropped rule leaves null in its slot.
        j[] rules = new j[3];
        rules[0] = RootDetector.primaryRule;
        rules[1] = skipCircumstantial == 0 ? circumstantialRule : null;
        j trickRule;
        if (skipTrickApps == 0) {
            trickRule = RootDetector.trickAppRule;
        } else {
            int counterValue = RootDetector.counter;
            int ruleTick = ((counterValue | 0x3b) << 1) - (counterValue ^ 0x3b);
            RootDetector.shadowCounter = ruleTick % 128;
            int ruleParity = ruleTick % 2;
            trickRule = null;
        }
        rules[2] = trickRule;
        int runResult = runChecks(cleanValue, rules);
        // A changed value is either a pattern hit or a read failure, and both are handled the same
        // way.
        if (runResult != cleanValue) {
            int counterValue = RootDetector.counter;
            int hookTick = ((counterValue | 0x59) << 1) - (counterValue ^ 0x59);
            RootDetector.shadowCounter = hookTick % 128;
            AntiHooking$HookInfo info;
            if ((hookTick % 2 == 0 ? 0 : 1) != 0) {
                info = RootDetector.hookInfo;
                // Java masks int shift distances to five bits, so flags >> 119 is flags >> 23, and
                // encodeReturn runs unless a bit from 23 upward is set. The other branch tests
                // NO_FAIL_ON_HOOKING instead.
                if (flags >> 119 == 0) {
                    runResult = info.encodeReturn(runResult);
                }
            } else {
                info = RootDetector.hookInfo;
                if ((flags & 0x20) == 0) {
                    runResult = info.encodeReturn(runResult);
                }
            }
            // A -1 from encodeReturn is not returned; control falls through to the mount check.
            if ((runResult == -1 ? 0 : 1) != 0) {
                int exitTick = RootDetector.counter + 114 - 1;
                RootDetector.shadowCounter = exitTick % 128;
                if ((exitTick % 2 == 0 ? 1 : zero) != 1) {}
                return runResult;
            }
        }
        // Each later step follows this pattern: run the check, compare with cleanValue, encode
        // unless NO_FAIL_ON_HOOKING is set, and return unless the value is -1.
        int mountResult = checkMountEntries(cleanValue);
        if (mountResult != cleanValue) {
            int mountTick = RootDetector.counter + 87;
            RootDetector.shadowCounter = mountTick % 128;
            int mountParity = mountTick % 2;
            AntiHooking$HookInfo info = RootDetector.hookInfo;
            if (((flags & 0x20) == 0 ? 1 : 0) != 0) {
                mountResult = info.encodeReturn(mountResult);
            } else {
                int shadowValue = RootDetector.shadowCounter;
                int skipTick = (shadowValue ^ 0x21) + ((shadowValue & 0x21) << 1);
                RootDetector.counter = skipTick % 128;
                int skipParity = skipTick % 2;
            }
            if (mountResult != -1) {
                int exitTick = RootDetector.counter + 112 - 1;
                RootDetector.shadowCounter = exitTick % 128;
                if (exitTick % 2 == 0) {}
                return mountResult;
            }
        }
        // The reflected-value step only runs when the traits set contains c_2.c.
        if ((!traits.contains(c_2.c) ? 1 : 0) != 1) {
            int counterValue = RootDetector.counter;
            int propertyTick = (counterValue & 0x7b) + (counterValue | 0x7b);
            RootDetector.shadowCounter = propertyTick % 128;
            int propertyParity = propertyTick % 2;
            int propertyResult = checkSystemProperties(cleanValue);
            if (propertyResult != cleanValue) {
                int shadowValue = RootDetector.shadowCounter;
                int hitTick = (shadowValue & 0x27) + (shadowValue | 0x27);
                RootDetector.counter = hitTick % 128;
                int hitParity = hitTick % 2;
                AntiHooking$HookInfo info = RootDetector.hookInfo;
                if (((flags & 0x20) == 0 ? 2 : 39) == 2) {
                    propertyResult = info.encodeReturn(propertyResult);
                }
                if (propertyResult != -1) {
                    int exitTick = RootDetector.counter + 47;
                    RootDetector.shadowCounter = exitTick % 128;
                    if ((exitTick % 2 != 0 ? 0 : one) != 0) {}
                    return propertyResult;
                }
            }
        }
        binaries: {
            // Runs only when the traits set lacks c_2.c and IGNORE_BINARY_EXISTENCE is clear; the
            // tick's parity chooses which decoded file name is looked up.
            if ((traits.contains(c_2.c) ? 50 : 30) == 30 && (ignoreBinaries != 0 ? 1 : 0) != 1) {
                int shadowValue = RootDetector.shadowCounter;
                int binaryTick = (shadowValue ^ 0x55) + ((shadowValue & 0x55) << 1);
                RootDetector.counter = binaryTick % 128;
                int binaryResult;
                if (binaryTick % 2 != 0) {
                    binaryResult = checkBinaryPaths(cleanValue, decode((short) 573, 106, (byte) encodedBytes[252]));
                    if (binaryResult == cleanValue) {
                        break binaries;
                    }
                } else {
                    binaryResult = checkBinaryPaths(cleanValue, decode((short) 29227, 64, (byte) encodedBytes[15045]));
                    if (binaryResult == cleanValue) {
                        break binaries;
                    }
                }
                AntiHooking$HookInfo info = RootDetector.hookInfo;
                if (((flags & 0x20) == 0 ? 0 : 1) != 0) {
                    int skipTick = RootDetector.counter + 31;
                    RootDetector.shadowCounter = skipTick % 128;
                    int skipParity = skipTick % 2;
                } else {
                    binaryResult = info.encodeReturn(binaryResult);
                }
                if ((binaryResult == -1 ? 75 : 89) == 89) {
                    return binaryResult;
                }
            }
        }
        // Runs whenever no earlier step returned. Its value stays in result if the command step
        // below is skipped or does not run.
        int result = checkBuildStrings(cleanValue);
        if ((result == cleanValue ? 0 : 1) != 0) {
            AntiHooking$HookInfo info = RootDetector.hookInfo;
            if ((flags & 0x20) == 0) {
                result = info.encodeReturn(result);
            } else {
                int skipTick = RootDetector.shadowCounter + 46 - 1;
                RootDetector.counter = skipTick % 128;
                int skipParity = skipTick % 2;
            }
            if (result != -1) {
                int exitTick = RootDetector.counter + 75;
                RootDetector.shadowCounter = exitTick % 128;
                int exitParity = exitTick % 2;
                return result;
            }
        }
        // Runs only when SILENT is clear.
        if ((silent != 0 ? 27 : 83) != 27) {
            int counterValue = RootDetector.counter;
            int outputTick = ((counterValue | 0x47) << 1) - (counterValue ^ 0x47);
            RootDetector.shadowCounter = outputTick % 128;
            int outputParity = outputTick % 2;
            result = checkCommandOutput(cleanValue);
            if (result != cleanValue) {
                int hitTick = RootDetector.shadowCounter + 2 - 1;
                RootDetector.counter = hitTick % 128;
                AntiHooking$HookInfo info;
                int skipTick;
                if ((hitTick % 2 == 0 ? 1 : zero) != 0) {
                    info = RootDetector.hookInfo;
                    // ~flags & 0x39 | flags & ~0x39 is flags ^ 0x39, so on this even branch
                    // encodeReturn runs only when flags is exactly 0x39. The odd branch tests
                    // NO_FAIL_ON_HOOKING like the other steps.
                    if ((~flags & 0x39 | flags & ~0x39) != 0) {
                        skipTick = RootDetector.counter + 110 - 1;
                        RootDetector.shadowCounter = skipTick % 128;
                        int skipParity = skipTick % 2;
                    } else {
                        result = info.encodeReturn(result);
                    }
                } else {
                    info = RootDetector.hookInfo;
                    if ((flags & 0x20) != 0) {
                        skipTick = RootDetector.counter + 110 - 1;
                        RootDetector.shadowCounter = skipTick % 128;
                        int skipParity = skipTick % 2;
                    } else {
                        result = info.encodeReturn(result);
                    }
                }
                if (result != -1) {
                    int exitTick = RootDetector.counter + 73;
                    RootDetector.shadowCounter = exitTick % 128;
                    int exitParity = exitTick % 2;
                    int shadowValue = RootDetector.shadowCounter;
                    int finalTick = (shadowValue & 0x7b) + (shadowValue | 0x7b);
                    RootDetector.counter = finalTick % 128;
                    if (finalTick % 2 != 0) {
                        return result;
                    }
                    ((RootDetector) null).baseHashCode();
                    return result;
                }
            }
        }
        // Falls through with result holding the value of the last step that ran: cleanValue if
        // that step found nothing, or -1 when its hit was encoded to -1.
        int shadowValue = RootDetector.shadowCounter;
        int endTick = (shadowValue & 0x33) + (shadowValue | 0x33);
        RootDetector.counter = endTick % 128;
        if (endTick % 2 != 0) {
            return result;
        }
        ((RootDetector) null).baseHashCode();
        return result;
    }

    /**
     * Throws thrown as it is. The cast to T is not checked at run time, so a checked exception
     * escapes without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(...), so the compiler treats the call as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the hash code from Object through super, bypassing any override.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
