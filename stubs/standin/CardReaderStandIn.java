/*
 * Device stand-in for the card reader, which cannot be had here. It listens on 127.0.0.1 and, when
 * its caller presents a card, sends the reader's card frame: five header bytes, STX, a two-byte
 * length (data length + 6), CNT, CMD, GOC, FNC, the data (response code, four separator bytes, the
 * card number, '=', the YYMM due date, in ASCII) and ETX.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CardReaderStandIn extends DeviceStandIn {
    /** The response code of a card read. */
    public static final byte RESPONSE_OK = 0x00;

    private static final byte[] HEADER = {0x1B, 0x4B, 0x49, 0x43, 0x43};
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;
    /** CNT, CMD, GOC and FNC of a card read reply. */
    private static final byte[] FIELDS = {0x01, 0x52, 0x43, 0x44};
    private static final byte SEPARATOR = 0x1C;

    public CardReaderStandIn() throws IOException {
    }

    /** Sends a read card; false when no service is linked. */
    public boolean presentCard(String cardNumber, String dueDate) {
        return present(RESPONSE_OK, cardNumber, dueDate);
    }

    /** Sends a card frame with the given response code, e.g. a fallback instead of RESPONSE_OK. */
    public boolean present(byte responseCode, String cardNumber, String dueDate) {
        byte[] track = (cardNumber + "=" + dueDate).getBytes(StandardCharsets.US_ASCII);
        int dataLength = 1 + 4 + track.length;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(HEADER, 0, HEADER.length);
        frame.write(STX);
        frame.write((dataLength + 6) >> 8);
        frame.write(dataLength + 6);
        frame.write(FIELDS, 0, FIELDS.length);
        frame.write(responseCode);
        for (int i = 0; i < 4; i++) {
            frame.write(SEPARATOR);
        }
        frame.write(track, 0, track.length);
        frame.write(ETX);
        return send(frame.toByteArray());
    }

    /** The service's requests carry nothing this stand-in answers; they are read and let go. */
    @Override
    protected void serve(InputStream input) throws IOException {
        byte[] chunk = new byte[256];
        while (input.read(chunk) >= 0) {
            continue;
        }
    }
}
