/*
 * Decodes text-encoded binary live-update payloads into typed message objects and running-order
 * lists. Both public parse methods pass the raw string through the injected BinaryDecoder, copy
 * the bytes into a ByteBuffer and read fields in sequence. Any exception along the way is rethrown
 * wrapped in a LiveUpdateException, including the parser's own LiveUpdateExceptions and buffer
 * underflow on short input. parseMessage dispatches on the first byte through MessageType and
 * builds a Message or one of its subclasses, while parseRunningOrder reads a timestamp followed by
 * variable-length entries. Multi-byte numbers arrive least significant byte first and are reversed
 * into arrays before bytesToLong reads them.
 */
package unnamed;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageParser {
    
    private static final Logger LOG = LoggerFactory.getLogger(MessageParser.class);
    
    /**
     * Turns the raw string into bytes; it is shared by both parse methods and fixed at
     * construction.
     */
    private final BinaryDecoder decoder;
    
    public MessageParser(BinaryDecoder decoder) {
        this.decoder = decoder;
    }
    
    // Reads the bytes as an unsigned big-endian number
    private static Long bytesToLong(byte[] b) {
        // Each byte shifts the total left by eight bits, so {0x01, 0x2C} gives 0x012C = 300;
        // inputs longer than eight bytes lose their leading bytes.
        Long result = 0L;
        for (int i = 0, l = b.length; i < l; ++i) {
            result <<= 8;
            // The mask stops a negative byte such as 0xFF from sign-extending and setting every
            // higher bit.
            result |= (b[i] & 0xFF);
        }
        return result;
    }

    //Debug
    
    private static String bytesToBits(byte[] bytes) {
        StringBuffer bits = new StringBuffer();
        
        bits.append("[ ");
        
        for (int i = 0, l = bytes.length; i < l; i++) {
            // Masking and then left-padding to eight digits gives a fixed-width group per byte, so
            // 5 becomes 00000101.
            String tmp = String.format("%8s", Integer.toBinaryString(bytes[i] & 0xFF)).replace(" ", "0");
            bits.append(tmp);
            
            if (i < l - 1)
                bits.append(" | ");
            
        }
        
        bits.append(" ]");
        
        return bits.toString();
    }
    
    /**
     * Synchronized on the parser instance, so concurrent parseMessage calls run one at a time;
     * parseRunningOrder does not take this lock.
     */
    public final synchronized Message parseMessage(String rawData) throws LiveUpdateException {
        byte type;
        try {
            byte[] data = decoder.decode(rawData);
            
            LOG.warn("Message: {}", bytesToBits(data));
            
            if (data == null || data.length <= 0)
                throw new LiveUpdateException("Message empty");
            
            // Copying into a fresh buffer and flipping it sets the read position to zero and the
            // limit to the data length, so each get walks the payload from its first byte.
            ByteBuffer dataBuffer = ByteBuffer.allocate(data.length);
            dataBuffer.put(data, 0, data.length);
            ((Buffer) dataBuffer).flip();
            
            type = dataBuffer.get();
            
            // The mask reads the type byte as 0 to 255 before lookup; an unknown value yields null
            // and is rejected below.
            MessageType messageType = MessageType.fromType(type & 0xFF);
            if (messageType == null)
                throw new LiveUpdateException("Type invalid " + (int) data[0]);
            
            LOG.debug("Message of type {}", messageType);
            byte[] numData;
            switch (messageType) {
                
                // SIGNAL TYPE + EventCode =====
                
                case Debug:
                    // Debug ignores any bytes after the type.
                    return new Message(messageType, "");
                case VoteStarted:
                    // VoteStarted carries only the event code, taken from all bytes after the type
                    // and decoded with the platform default charset.
                    numData = new byte[dataBuffer.remaining()];
                    dataBuffer.get(numData);
                    LOG.debug("Message: Type = {}, eventCode = {}", messageType.name(), new String(numData));
                    return new Message(messageType, new String(numData));
                case RunningOrderChanged:
                    int version = dataBuffer.get() & 0xFF;
                    
                    int checkByte = dataBuffer.get() & 0xFF;
                    // The top bit of the second byte is the preferApi flag, and its other seven
                    // bits are the high part of a 15-bit version; bytes 0x2C, 0x81 give preferApi
                    // true and version 44 + (1 << 8) = 300.
                    boolean preferApi = (checkByte >> (7)) % 2 == 1;
                    
                    version = version & 0xFF | (checkByte & 0x7F) << 8;
                    
                    byte[] numDate = new byte[6];
                    
                    // The six timestamp bytes arrive least significant first, so storing them in
                    // reverse lets bytesToLong read them as one big-endian value.
                    numDate[5] = dataBuffer.get();
                    numDate[4] = dataBuffer.get();
                    numDate[3] = dataBuffer.get();
                    numDate[2] = dataBuffer.get();
                    numDate[1] = dataBuffer.get();
                    numDate[0] = dataBuffer.get();
                    
                    long time = bytesToLong(numDate);
    
                    numData = new byte[dataBuffer.remaining()];
                    dataBuffer.get(numData);
    
                    LOG.debug("Message: Type = {}, Version = {}, preferApi = {}, time = {}, eventCode = {}", messageType.name(), version, preferApi, time * 1000L, new String(numData));
    
                    // The time is multiplied by 1000 before being stored, so a wire value of 5
                    // becomes 5000.
                    return new RunningOrderChangedMessage(version, preferApi, time * 1000L, new String(numData));
                
                case Winner:
                case SimulateCountry:
                    // Winner and SimulateCountry share one layout: one act-code byte, then the
                    // event code in all remaining bytes.
                    byte actCode = dataBuffer.get();
                    
                    numData = new byte[dataBuffer.remaining()];
                    dataBuffer.get(numData);
                    
                    LOG.debug("Message: Type = {}, eventCode = {}, actCode = {}", messageType.name(), new String(numData), ActCode.getType(actCode & 0xFF));
                    return new SingleEntryMessage(messageType, ActCode.getType(actCode & 0xFF), new String(numData));
                
                // SIGNAL TYPE + idx + EventCode =====
                case ResultSF1:
                case ResultSF2:
                case ResultPreRound1:
                case ResultPreRound2:
                case ResultPreRound3:
                    int idx = dataBuffer.get() & 0xFF;

                    // Here the event code is length-prefixed because act codes follow it; after
                    // the type, 0x02 0x03 'a' 'b' 'c' 0x05 0x07 gives idx 2, event code "abc" and
                    // two codes.
                    int eventCodeLength = dataBuffer.get() & 0xFF;
                    byte[] eventCodeBytes = new byte[eventCodeLength];
                    dataBuffer.get(eventCodeBytes);

                    List<ActCode> codes = new ArrayList<>();
                    // Every byte left after the event code becomes one entry in the winners list,
                    // which may be empty.
                    while (dataBuffer.remaining() > 0) {
                        codes.add(ActCode.getType(dataBuffer.get() & 0xFF));
                    }

                    LOG.debug("Message: Type = {}, idx = {}, winners = {}, eventCode = {}", messageType.name(), idx, codes, new String(eventCodeBytes));

                    // Each result type is paired with a fixed ActCode constant, which becomes the
                    // message's act code.
                    switch (messageType) {

                        case ResultSF1:
                            return new ResultMessage(idx, messageType, ActCode.RESULTSF1, new String(eventCodeBytes), codes);
                        case ResultSF2:
                            return new ResultMessage(idx, messageType, ActCode.RESULTSF2, new String(eventCodeBytes), codes);
                        case ResultPreRound1:
                            return new ResultMessage(idx, messageType, ActCode.RESULTSHOW1, new String(eventCodeBytes), codes);
                        case ResultPreRound2:
                            return new ResultMessage(idx, messageType, ActCode.RESULTSHOW2, new String(eventCodeBytes), codes);
                        case ResultPreRound3:
                            return new ResultMessage(idx, messageType, ActCode.RESULTSHOW3, new String(eventCodeBytes), codes);
                    }
                case ResultGF:
                    // ResultGF has an index byte and an event code but no act codes, so it gets a
                    // null act code and an empty winners list.
                    idx = dataBuffer.get() & 0xFF;
                    numData = new byte[dataBuffer.remaining()];
                    dataBuffer.get(numData);
                    LOG.debug("Message: Type = {}, idx = {}, eventCode = {}", messageType.name(), idx, new String(numData));
                    return new ResultMessage(idx, messageType, null, new String(numData), new ArrayList<>(0));
            }
            
            // Shouldn't)) happen
            throw new LiveUpdateException("Type invalid " + messageType);
        } catch (Exception e) {
            throw new LiveUpdateException(e);
        }
    }
    
    /**
     * Parses a 4-byte timestamp followed by entries of one act-code byte and a 2-byte number, with
     * a nested votable list for some codes, into a RunningOrder whose time is scaled by 1000.
     */
    public final RunningOrder parseRunningOrder(String rawData) throws LiveUpdateException {
        try {    
            byte[] data = decoder.decode(rawData);
            
            LOG.debug("Message: {}", bytesToBits(data));
            
            // At least the four timestamp bytes must be present; exactly four yields an empty
            // order.
            if (data == null || data.length < 4)
                throw new LiveUpdateException("Message empty");
            
            ByteBuffer dataBuffer = ByteBuffer.allocate(data.length);
            dataBuffer.put(data, 0, data.length);
            ((Buffer) dataBuffer).flip();
            
            byte[] numDate = new byte[4];
            
            numDate[3] = dataBuffer.get();
            numDate[2] = dataBuffer.get();
            numDate[1] = dataBuffer.get();
            numDate[0] = dataBuffer.get();

            long time = bytesToLong(numDate);

            // length counts the bytes after the timestamp, and i tracks how many of them the loop
            // has consumed, so the loop stops at the payload's end.
            int length = data.length - 4;

            ArrayList<RunningOrderItem> rankingOrder = new ArrayList<>();

            int i = 0;

            byte[] numData = new byte[2];

            int votable = 0;

            int j = 0;

            // If the bytes end partway through an entry, a get throws BufferUnderflowException,
            // which the catch below rewraps.
            while (i < length) {
                ActCode code = ActCode.getType(dataBuffer.get() & 0xFF);

                // The 2-byte number is least significant first on the wire, so 0x2C 0x01 gives
                // 300.
                numData[1] = dataBuffer.get();
                numData[0] = dataBuffer.get();

                int num = bytesToLong(numData).intValue();

                RunningOrderItem item = new RunningOrderItem(code, num);

                i += 3;

                // Only a known code whose ordinal plus one lies in 183 to 201 inclusive is
                // followed by a count byte and that many act-code bytes, which become the item's
                // votable codes; a null code skips this.
                if (code != null && !(code.ordinal() + 1 < 183 || code.ordinal() + 1 > 201)) {
                    votable = dataBuffer.get() & 0xFF;

                    i += 1;

                    j = 0;

                    while (j < votable) {
                        item.addVotableActCode(ActCode.getType(dataBuffer.get() & 0xFF));
                        j += 1;
                        i += 1;
                    }
                }

                rankingOrder.add(item);
            }

            return new RunningOrder(null, 1000 * time, rankingOrder);
        } catch (Exception e) {
            throw new LiveUpdateException(e);
        }
    }
    
    public enum MessageType {
        RunningOrderChanged(0x01),
        VoteStarted(0x02),
        SimulateCountry(0x03),
        Winner(0x04),
        // SimulateCountry and Winner are passed with ActData
        ResultSF1(0x0A),
        ResultSF2(0x0B),
        ResultGF(0x0C),
        ResultPreRound1(0x0D),
        ResultPreRound2(0x0E),
        ResultPreRound3(0x0F),
        Debug(0x40);
        
        private final int mType;
        
        MessageType(int type) {
            this.mType = type;
        }
        
        /**
         * Linear search over the constants by wire code; it returns null rather than throwing for
         * codes with no constant, such as 0x05.
         */
        public static MessageType fromType(int type) {
            for (MessageType t : MessageType.values()) {
                if (t.mType == type)
                    return t;
            }
            return null;
        }
    }
    
    /**
     * Base result of parseMessage, holding the decoded type and event code; Debug messages use an
     * empty event code.
     */
    public static class Message {
        
        protected final MessageType type;
        
        protected final String mEventCode;
        
        Message(MessageType type, String eventCode) {
            this.type = type;
            mEventCode = eventCode;
        }
    
        public final MessageType getType() {
            return type;
        }
    
        public final String getEventCode() {
            return mEventCode;
        }
    
        @Override
        public String toString() {
            return "Message{" + "mType=" + type + ", mEventCode='" + mEventCode + '\'' + '}';
        }
    }
    
    public static final class RunningOrderChangedMessage extends Message {
        
        public final int version;
        
        public final boolean preferApi;
        
        /**
         * Holds the timestamp already scaled by 1000; it is exposed only through toString.
         */
        private final long time;
        
        public RunningOrderChangedMessage(int version, boolean preferApi, long time, String eventCode) {
            super(MessageType.RunningOrderChanged, eventCode);
            this.version = version;
            this.preferApi = preferApi;
            this.time = time;
        }
    
        @Override
        public final String toString() {
            return "RunningOrderChanged{" + "Version=" + version + ", PreferAPI=" + preferApi + ", Time=" + time + '}';
        }
    }
    
    /**
     * Declared as an inner class, so each instance is tied to the MessageParser that created it,
     * as parseMessage does implicitly.
     */
    public final class SingleEntryMessage extends Message {
        
        public final ActCode mActCode;
        
        public SingleEntryMessage(MessageType type, ActCode actCode, String eventCode) {
            super(type, eventCode);
            mActCode = actCode;
        }
    
        @Override
        public final String toString() {
            return "SingleEntry{" + "SignalType=" + type + ", ActCode=" + mActCode + '}';
        }
    }
    
    /**
     * An inner class like SingleEntryMessage: mIndex is the index byte, mActCode is the per-type
     * constant or null for ResultGF, and winners holds the trailing act codes in wire order.
     */
    public final class ResultMessage extends Message {
        
        public final int mIndex;
        
        public final ActCode mActCode;
        
        public final List<ActCode> winners;
        
        public ResultMessage(int index, MessageType type, ActCode actCode, String eventCode, List<ActCode> winners) {
            super(type, eventCode);
            this.mIndex = index;
            this.mActCode = actCode;
            this.winners = winners;
        }
    
        @Override
        public final String toString() {
            return "ResultMessage{" + "mIndex=" + mIndex + ", mActCode=" + mActCode + ", mWinners=" + winners + '}';
        }
    }
}
