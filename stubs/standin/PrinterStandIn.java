/*
 * Device stand-in for a receipt or mobile printer, which cannot be had here. It listens on
 * 127.0.0.1 and answers, from its own state, the ESC/POS queries the printer service sends: GS I
 * (model, code page, status, temperature), GS ( E (memory switches) and GS a (automatic status
 * back). It counts GS ( A self-test prints and keeps every other byte as printed data. Its caller
 * can open the cover, run the paper low or out, heat the head and drop the link.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PrinterStandIn extends DeviceStandIn {
    private static final int GS = 0x1D;
    private static final String FIRMWARE = "V1.00";

    private final String model;
    private final String codePage;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Map<Integer, String> memorySwitches = new HashMap<Integer, String>();
    private boolean autoStatusBack;
    private boolean coverOpen;
    private boolean paperNearEnd;
    private boolean paperOut;
    private int temperature = 30;
    private int selfTests;

    /**
     * @param model the model name the printer reports, e.g. "SRP-350III"
     * @param codePage the code page it reports, e.g. "PC437"
     */
    public PrinterStandIn(String model, String codePage) throws IOException {
        this.model = model;
        this.codePage = codePage;
    }

    /** The bytes printed so far. */
    public synchronized byte[] getPrinted() {
        return printed.toByteArray();
    }

    public synchronized int getSelfTestCount() {
        return selfTests;
    }

    /** The eight settings of memory switch n, '0' or '1' each. */
    public synchronized String getMemorySwitch(int n) {
        return memorySwitches.getOrDefault(n, "00000000");
    }

    public synchronized void setMemorySwitch(int n, String settings) {
        memorySwitches.put(n, settings);
    }

    public synchronized void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public synchronized void setCoverOpen(boolean coverOpen) {
        this.coverOpen = coverOpen;
        sendStatus();
    }

    public synchronized void setPaperNearEnd(boolean paperNearEnd) {
        this.paperNearEnd = paperNearEnd;
        sendStatus();
    }

    public synchronized void setPaperOut(boolean paperOut) {
        this.paperOut = paperOut;
        sendStatus();
    }

    /** Sends the four-byte automatic status frame when automatic status back is on. */
    private void sendStatus() {
        if (autoStatusBack) {
            send(new byte[]{(byte) (0x10 | (coverOpen ? 0x20 : 0)), 0,
                    (byte) ((paperNearEnd ? 0x03 : 0) | (paperOut ? 0x0C : 0)), 0});
        }
    }

    @Override
    protected void serve(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        while (true) {
            int b = data.readUnsignedByte();
            if (b != GS) {
                keep(b);
                continue;
            }
            int command = data.readUnsignedByte();
            if (command == 'I') {
                answerQuery(data.readUnsignedByte());
            } else if (command == 'a') {
                synchronized (this) {
                    autoStatusBack = data.readUnsignedByte() != 0;
                }
            } else if (command == '(') {
                int function = data.readUnsignedByte();
                int length = data.readUnsignedByte();
                length += data.readUnsignedByte() << 8;
                byte[] parameters = new byte[length];
                data.readFully(parameters);
                if (function == 'E') {
                    configure(parameters);
                } else if (function == 'A') {
                    synchronized (this) {
                        selfTests++;
                    }
                } else {
                    keep(GS, '(', function, length & 0xFF, length >> 8);
                    keep(parameters);
                }
            } else {
                keep(GS, command);
            }
        }
    }

    private synchronized void answerQuery(int n) {
        switch (n) {
            case 0x43:
                sendText(model);
                break;
            case 0x45:
                sendText(codePage);
                break;
            case 0x62:
                sendText(FIRMWARE);
                break;
            case 0x02:
            case 0xFA:
                send(new byte[]{0x00});
                break;
            case 0x04:
                send(new byte[]{0x00, 0x00, 0x00, 0x00});
                break;
            case 0x70:
            case 0x72:
                send(new byte[]{(byte) ((paperNearEnd ? 1 : 0) | (paperOut ? 2 : 0) | (coverOpen ? 4 : 0))});
                break;
            case 0x74:
                send(new byte[]{(byte) temperature});
                break;
            case 0x75:
                sendText(temperature + "C");
                break;
            default:
                break;
        }
    }

    /** GS ( E: function 3 changes memory switches, function 4 reports one. */
    private synchronized void configure(byte[] parameters) {
        if (parameters.length == 0) {
            return;
        }
        if (parameters[0] == 0x04 && parameters.length > 1) {
            byte[] settings = getMemorySwitch(parameters[1]).getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[11];
            reply[0] = 0x37;
            reply[1] = 0x21;
            System.arraycopy(settings, 0, reply, 2, 8);
            send(reply);
        } else if (parameters[0] == 0x03) {
            for (int i = 1; i + 9 <= parameters.length; i += 9) {
                char[] settings = getMemorySwitch(parameters[i]).toCharArray();
                for (int bit = 0; bit < 8; bit++) {
                    byte value = parameters[i + 1 + bit];
                    // '2' leaves a setting as it is; '1' sets it; anything else clears it.
                    if (value != '2') {
                        settings[bit] = (value == '1') ? '1' : '0';
                    }
                }
                memorySwitches.put((int) parameters[i], new String(settings));
            }
        }
    }

    /** Replies "_" + text + NUL, the frame of the GS I text replies. */
    private void sendText(String text) {
        send(("_" + text + "\0").getBytes(StandardCharsets.US_ASCII));
    }

    private synchronized void keep(int... bytes) {
        for (int b : bytes) {
            printed.write(b);
        }
    }

    private synchronized void keep(byte[] bytes) {
        printed.write(bytes, 0, bytes.length);
    }
}
