package com.raltatia.datacollection.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.R;

/**
 * Lazily fills three key strings and a label from pixels of a bundled image. One shared instance
 * serves all callers.
 */
public final class EncodedConfig implements KeyProvider
{
    public String label;
    public ConfigKeyHolder config;
    private String third;
    private String first;
    private String second;
    
    EncodedConfig(final byte b) {
        this();
    }
    
    private EncodedConfig() {
    }
    
    /**
     * Replaces the holder on the shared instance, so the holder from the latest call is the one
     * decode fills.
     */
    public static EncodedConfig forConfig(final ConfigKeyHolder config) {
        final EncodedConfig instance = Holder.INSTANCE;
        instance.config = config;
        return instance;
    }
    
    @Override
    public final String getFirst() {
        // Any getter that finds its field null starts a full decode.
        if (this.first == null) {
            this.decode(this.config);
        }
        return this.first;
    }
    
    @Override
    public final String getSecond() {
        if (this.second == null) {
            this.decode(this.config);
        }
        return this.second;
    }
    
    @Override
    public final String getThird() {
        if (this.third == null) {
            this.decode(this.config);
        }
        return this.third;
    }
    
    /**
     * Synchronized so concurrent getters decode only once. With a null context no pixels are read
     * and the holder's current values are copied as they are.
     */
    public final synchronized void decode(final ConfigKeyHolder holder) {
        if (this.third != null && this.first != null && this.second != null) {
            return;
        }
        final int rawResource = R.raw.b;
        final Context context = AppContext.context;
        if (context != null) {
            final Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(2131558401));
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            // The low 12 bits make the seed 0..4095.
            int seed = bitmap.getPixel(width / 2, height / 2) & 0xFFF;
            StringBuilder sb = new StringBuilder();
            int index = 0;
            // Each character is built from the lowest bits of five pseudo-randomly picked non-black pixels; 'G' ends a value
            while (true) {
                int bit = 0;
                int value = 0;
                while (bit < 5) {
                    // The seed stays below 30269, so width times height must exceed that;
                    // otherwise seed / width can reach past the last row.
                    seed = seed * 171 % 30269;
                    final int pixel = bitmap.getPixel(seed % width, seed / width);
                    // Black pixels (RGB zero, alpha ignored) are skipped and do not count toward
                    // the five bits.
                    if ((pixel & 0xFFFFFF) != 0x0) {
                        if ((pixel & 0x1) != 0x0) {
                            value += 1 << bit;
                        }
                        ++bit;
                    }
                }
                // Five bits give 0..31, mapped to '0'-'9' then 'A'-'V'. Value 16 maps to 'G', the
                // separator, so 'G' never occurs inside a value.
                final char c = (char)((value < 10) ? (value + 48) : (value - 10 + 65));
                if (c == 'G') {
                    if (index == 0) {
                        holder.first = ConfigKeyHolder.decode(sb.toString());
                    }
                    else if (index == 1) {
                        holder.second = ConfigKeyHolder.decode(sb.toString());
                    }
                    else if (index == 2) {
                        holder.third = ConfigKeyHolder.decode(sb.toString());
                    }
                    else if (index == 3) {
                        holder.fourth = ConfigKeyHolder.decode(sb.toString());
                    }
                    // Decoding stops after the fourth separator, and only this path recycles the
                    // bitmap.
                    if (++index == 4) {
                        bitmap.recycle();
                        break;
                    }
                    sb = new StringBuilder();
                }
                else {
                    sb.append(c);
                }
            }
        }
        this.first = holder.first;
        this.second = holder.second;
        this.third = holder.third;
        // The fourth value becomes the label.
        this.label = holder.fourth;
    }
    
    static final class Holder
    {
        private static final EncodedConfig INSTANCE;
        
        static {
            // The JVM creates this instance thread-safely on first use of Holder.
            INSTANCE = new EncodedConfig((byte)0);
        }
    }
}
