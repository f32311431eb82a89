/*
 * Decodes a Base64 string into bytes using Android's Base64 with DEFAULT flags, and rethrows any
 * failure, such as malformed input, as LiveUpdateException.
 */
package unnamed;

import android.util.Base64;

import de.mivoro.esc.util.ESCApplication;

public final class Base64Decoder implements BinaryDecoder {
    final ESCApplication application;

    public Base64Decoder(ESCApplication application) {
        this.application = application;
    }

    @Override
    public final byte[] decode(String payload) throws LiveUpdateException {
        try {
            return Base64.decode(payload, Base64.DEFAULT);
        } catch (Exception exception) {
            throw new LiveUpdateException(exception);
        }
    }
}
