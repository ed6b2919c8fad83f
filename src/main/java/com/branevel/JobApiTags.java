package com.branevel;

import android.content.Context;
import android.os.Build;

import com.branevel.com.evernote.android.job.JobApi;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.util.IContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class JobApiTags {
    private static int rotationState = 1;
    private static char[] keyChars = new char[]{};
    private static long keyMultiplier = 5463962053915954070L;
    private static Set<String> tags = new HashSet();
    private static int rotationNext;
    private final ISharedPreferences prefs;
    private final boolean legacyJobSupport;

    static {
        int next = rotationNext + 107;
        rotationState = next % 128;
        if (next % 2 == 0) {}
    }

    JobApiTags(IContext context) {
        this(context, securedPreferences(context.getContext()));
    }

    private JobApiTags(IContext context, ISharedPreferences prefs) {
        this.prefs = prefs;
        this.legacyJobSupport = EnvironmentGuard.isPackageTrusted(context);
    }

    // Sets up the secure utility before the preferences are opened
    private static ISharedPreferences securedPreferences(Context ctx) {
        new SecureUtility(buildKeyedString('\0', 23, 0).intern());
        return AlarmScheduler.getPreferences(ctx);
    }

    static void resetTags() {
        tags = new HashSet();
        int next = rotationState + 57;
        rotationNext = next % 128;
        if ((next % 2 != 0 ? 22 : 33) != 22) {}
    }

    static void addTagsFor(String group) {
        Set<String> t = tags;
        List<String> newTags = new ArrayList();
        char c = '\uffff';
        switch (group.hashCode()) {
            case 1507424:
                if (group.equals(buildKeyedString('\ua580', 4, 23).intern())) {
                    c = 0;
                }
                break;
            case 1507426:
                if (group.equals(buildKeyedString('\ue97e', 4, 27).intern())) {
                    int next = rotationNext + 51;
                    rotationState = next % 128;
                    c = 1;
                }
                break;
            case 1507427:
                if (group.equals(buildKeyedString('\uf311', 4, 31).intern())) {
                    c = 2;
                }
                break;
            case 1507428:
                if (group.equals(buildKeyedString('\0', 4, 35).intern())) {
                    c = 3;
                }
                break;
            case 1507431:
                if (group.equals(buildKeyedString('\u7880', 4, 39).intern())) {
                    c = 4;
                }
                break;
            case 1507432:
                if (group.equals(buildKeyedString('\u4d06', 4, 51).intern())) {
                    c = 7;
                }
                break;
            case 1507454:
                if (group.equals(buildKeyedString('\ua6f2', 4, 43).intern())) {
                    c = 5;
                }
                break;
            case 1507455:
                if (group.equals(buildKeyedString('\0', 4, 55).intern())) {
                    c = '\b';
                }
                break;
            case 1508387:
                if (group.equals(buildKeyedString('\0', 4, 47).intern())) {
                    c = 6;
                }
                break;
            case 1508417:
                if (group.equals(buildKeyedString('\u6782', 4, 59).intern())) {
                    c = '\t';
                    int next = rotationNext + 67;
                    rotationState = next % 128;
                }
                break;
        }
        // Each group also includes the tags of all groups after it
        switch (c) {
            case '\u0000':
                newTags.add(buildKeyedString('\0', 1, 63).intern());
            case '\u0001':
                newTags.add(buildKeyedString('\0', 1, 64).intern());
            case '\u0002':
                newTags.add(buildKeyedString('\uead4', 1, 65).intern());
            case '\u0003':
                newTags.add(buildKeyedString('\u67c6', 1, 66).intern());
            case '\u0004':
                newTags.add(buildKeyedString('\u9c45', 1, 67).intern());
            case '\u0005':
                newTags.add(buildKeyedString('\0', 2, 68).intern());
                newTags.add(buildKeyedString('\0', 2, 70).intern());
            case '\u0006':
                newTags.add(buildKeyedString('\u6605', 2, 72).intern());
            case '\u0007':
                newTags.add(buildKeyedString('\0', 2, 74).intern());
            case '\b':
                newTags.add(buildKeyedString('\0', 2, 76).intern());
            case '\t':
                newTags.add(buildKeyedString('\u9387', 2, 78).intern());
        }
        t.addAll(newTags);
    }

    static void saveTags(Context ctx) {
        new SecureUtility(buildKeyedString('\0', 23, 0).intern());
        AlarmScheduler.getPreferences(ctx)
            .putString(buildKeyedString('\u630c', 24, 80).intern(), joinTags(tags));
        int next = rotationNext + 85;
        rotationState = next % 128;
        if ((next % 2 == 0 ? 64 : 88) != 88) {
            ((JobApiTags) null).hashCode();
        }
    }

    private Set<String> loadTags() {
        int next = rotationNext + 5;
        rotationState = next % 128;
        int parity = next % 2;
        if ((tags != null ? 1 : 0) != 0) {
            int next2 = rotationNext + 103;
            rotationState = next2 % 128;
            int parity2 = next2 % 2;
            if ((tags.size() == 0 ? 26 : 12) != 26) {
                return tags;
            }
        }
        String loaded = prefs.getString(
                buildKeyedString('\u630c', 24, 80).intern(),
                ""
            )
            .trim();
        Set<String> loadedTags = loaded.length() == 0
            ? new HashSet()
            : new HashSet(
                Arrays.asList(
                    loaded.split(buildKeyedString('\ub1dd', 7, 170).intern())
                )
            );
        tags = loadedTags;
        return tags;
    }

    final boolean isFlagSet() {
        int next = rotationNext + 13;
        rotationState = next % 128;
        int parity = next % 2;
        boolean value = Boolean.valueOf(
            prefs.getBoolean(buildKeyedString('\0', 4, 104).intern(), Boolean.FALSE)
        ).booleanValue();
        int next2 = rotationNext + 79;
        rotationState = next2 % 128;
        if (next2 % 2 == 0) {}
        return value;
    }

    final String collectTags(Context ctx) {
        Set<String> set = new HashSet();
        Set<String> existing = loadTags();
        if (prefs.getBoolean(buildKeyedString('\ub297', 4, 108).intern(), Boolean.TRUE)) {
            set.add(buildKeyedString('\0', 1, 63).intern());
            int next = rotationNext + 123;
            rotationState = next % 128;
        }
        if (Build.VERSION.SDK_INT < 23 && this.legacyJobSupport && prefs.getBoolean(buildKeyedString('\u4941', 4, 112).intern(), Boolean.TRUE)) {
            set.add(buildKeyedString('\uead4', 1, 65).intern());
            int next = rotationNext + 29;
            rotationState = next % 128;
        }
        if (isFlagSet()) {
            int next = rotationState + 111;
            rotationNext = next % 128;
            int parity = next % 2;
            set.add(buildKeyedString('\0', 1, 64).intern());
        }
        int i = prefs.getBoolean(buildKeyedString('\ub107', 4, 116).intern(), Boolean.TRUE).booleanValue() ? 1 : 0;
        int len2 = 20;
        if (i == 1) {
            int next = rotationState + 65;
            rotationNext = next % 128;
            set.add(
                (next % 2 != 0 ? buildKeyedString('\u67c6', 0, 20) : buildKeyedString('\u67c6', 1, 66))
                    .intern()
            );
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int next = rotationState + 73;
            rotationNext = next % 128;
            if (((next % 2 != 0 ? 18 : 76) != 76
                    ? (prefs.containsKey(buildKeyedString('\0', 2, 90).intern()) ? 0 : 1) != 1
                    : prefs.containsKey(buildKeyedString('\0', 3, 120).intern()))
                    && (prefs.getBoolean(buildKeyedString('\0', 3, 120).intern(), Boolean.FALSE).booleanValue() ? 0 : 1) == 0) {
                set.add(buildKeyedString('\u9c45', 1, 67).intern());
            }
        }
        if (prefs.getBoolean(buildKeyedString('\ua6f2', 4, 43).intern(), Boolean.FALSE)) {
            set.add(buildKeyedString('\0', 2, 68).intern());
        }
        if ((prefs.getBoolean(buildKeyedString('\n', 28, 123).intern(), Boolean.FALSE).booleanValue() ? 53 : 0) != 0) {
            set.add(buildKeyedString('\0', 2, 70).intern());
        }
        if (prefs.getBoolean(buildKeyedString('\0', 4, 47).intern(), Boolean.FALSE)) {
            int next = rotationState + 99;
            rotationNext = next % 128;
            set.add(buildKeyedString('\u6605', 2, next % 2 != 0 ? 109 : 72).intern());
        }
        if (prefs.getBoolean(buildKeyedString('\0', 4, 151).intern(), Boolean.FALSE)) {
            set.add(buildKeyedString('\0', 2, 74).intern());
        }
        if ((!prefs.getBoolean(buildKeyedString('\0', 3, 155).intern(), Boolean.FALSE).booleanValue() ? 48 : len2) != 48) {
            int next = rotationNext + 121;
            rotationState = next % 128;
            set.add((next % 2 == 0 ? buildKeyedString('\0', 3, 101) : buildKeyedString('\0', 2, 76)).intern());
        }
        if (prefs.getBoolean(buildKeyedString('\0', 4, 158).intern(), Boolean.FALSE)) {
            int next = rotationState + 75;
            rotationNext = next % 128;
            set.add((next % 2 != 0 ? buildKeyedString('\u9c45', 0, 47) : buildKeyedString('\u9c45', 1, 67)).intern());
        }
        if (prefs.getBoolean(buildKeyedString('\0', 5, 162).intern(), Boolean.FALSE)) {
            set.add(buildKeyedString('\u9387', 2, 78).intern());
        }
        set.retainAll(existing);
        switch (JobApi.getDefault(ctx)) {
            case GCM:
                set.add(buildKeyedString('\ubd47', 1, 167).intern());
                break;
            case V_14:
            case V_19:
                set.add(buildKeyedString('\u654a', 1, 168).intern());
                break;
            case V_21:
            case V_24:
                set.add(buildKeyedString('\u1b4c', 1, 169).intern());
                break;
        }
        return joinTags(set);
    }

    private static String joinTags(Collection<String> tagCollection) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> i = tagCollection.iterator();
        {
            int next = rotationState + 71;
            rotationNext = next % 128;
            if (next % 2 != 0) {}
        }
        for (; (i.hasNext() ? 1 : 0) != 0; ) {
            int next = rotationNext + 69;
            rotationState = next % 128;
            int parity = next % 2;
            appendTag(builder, i.next());
        }
        return builder.toString();
    }

    // Appends a tag, preceded by a separator when the builder is not empty
    private static StringBuilder appendTag(StringBuilder builder, String tag) {
        if ((builder.length() <= 0 ? 0 : 1) == 1) {
            int next = rotationNext + 27;
            rotationState = next % 128;
            int parity = next % 2;
            builder.append(buildKeyedString('\0', 1, 177).intern());
            {
                int next2 = rotationState + 57;
                rotationNext = next2 % 128;
                if (next2 % 2 != 0) {}
            }
        }
        return builder.append(tag);
    }

    // Rebuilds a string from keyChars, xor-ing each char with its index times keyMultiplier and with key
    private static String buildKeyedString(char key, int length, int startIndex) {
        char[] temp;
        {
            int next = rotationState + 49;
            rotationNext = next % 128;
            if (next % 2 != 0) {}
            temp = new char[length];
        }
        {
            int next = rotationState + 5;
            rotationNext = next % 128;
            int parity = next % 2;
            for (int i = 0; (i < length ? 1 : 0) != 0; i++) {
                int next2 = rotationState + 59;
                rotationNext = next2 % 128;
                int parity2 = next2 % 2;
                int xor = (int) (keyChars[startIndex + i] ^ (i * keyMultiplier));
                temp[i] = (char) (xor ^ key);
            }
        }
        return new String(temp);
    }
}
