/*
 * Drives a request/reply exchange with a printer over a TransBase link. Each request is a frame,
 * either built here or wrapped by PacketEngine, sent with sendData. Each is answered by one reply
 * frame that receivePackageInfo reassembles and PacketEngine decodes and checks. Frames built here
 * share one layout: two fixed bytes, the sequence number, and a two-byte little-endian count of
 * the bytes after the five-byte header. Then come the payload and a CRC-32 of everything before
 * it, least-significant byte first. sendData runs a job as clear cache, reset sequence, start, one
 * frame per data block, then end, recording its stage so continueSendData can resume after a
 * failure.
 */
package com.dorvinix.sdk.directions.BidirectionalTrans;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.directions.BidirectionalTrans.object.ReceivePackageInfo;
import com.dorvinix.sdk.transmission.TransBase;
import com.dorvinix.sdk.util.ByteArrayUtil;
import com.dorvinix.sdk.util.LogUtil;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

public class BidirectionalTransBase {

    private final String TAG = "BidirectionalTransBase";
    /**
     * Overall deadline in milliseconds for one reply, armed on a Timer by receivePackageInfo. Each
     * single read waits up to 5000 ms, so a read already waiting when the deadline passes still
     * runs to its own limit.
     */
    private final int RECEIVE_TIMEOUT = 7000;
    /**
     * Cleared from the Timer's thread when RECEIVE_TIMEOUT elapses; the receive loop checks it
     * before each read.
     */
    private boolean loop_receiveData;

    /**
     * Parse state for the reply being assembled, reset by receivePackageInfo for each reply.
     * realData holds every byte received so far and packageOffset is where the 0x1A 0x18 pair
     * starts in it. index is the read position, first after that pair and later on the length
     * field. packageLength is the value of that length field.
     */
    int packageLength;
    byte[] realData = null;
    int index, packageOffset;

    /**
     * Sequence number written into byte 2 of each request. updatePackageNum keeps it in 1..0xFD,
     * while resetPackageNum sets 0xFF and startTask sets 0 for their own frames.
     */
    private int packageNum;
    /**
     * Position in the current data list of the next block sendTask will send; it survives a failed
     * sendTask so a resume can start there.
     */
    private int packageIndex;

    private TransBase transBase;

    private final int STAGE_CLEAR_CACHE = 1;
    private final int STAGE_RESET_PACKAGE_NUM = 2;
    private final int STAGE_START_TASK = 3;
    private final int STAGE_SEND_TASK = 4;
    private final int STAGE_END_TASK = 5;
    private final int STAGE_IDLE = 6;
    /**
     * Step of the sendData job that is running or last failed. It becomes STAGE_IDLE once a job
     * completes, and continueSendData starts from whichever step it names.
     */
    private int stage = STAGE_IDLE;

    /**
     * Blocks of the current job, kept so continueSendData can send the rest; set to null when a
     * job completes.
     */
    private List<byte[]> byteArrayList;
    /**
     * Written only by a printerVerification that passes every check; null until then.
     */
    private PrinterInfo printerInfo;

    public BidirectionalTransBase(TransBase transBase) {
        this.transBase = transBase;
    }

    /**
     * Sends a one-byte selector (1 for bidirectional, 0 otherwise) in a 10-byte frame. Succeeds
     * only if a reply arrives and passes PacketEngine's communication and status checks; the reply
     * content is not read.
     */
    public boolean switchProtocol(boolean bidirectional) {
        LogUtil.i(TAG, "printer switch " + (bidirectional ? "bidirectional" : "unidirectional") + " protocol.");

        boolean result;
        int index = 0;
        byte[] data = null;

        updatePackageNum();

        // Length field 0x05 counts the selector byte plus the four CRC bytes after the five-byte
        // header; the CRC covers bytes 0 to 5.
        data = new byte[10];
        data[index++] = 0x1A;
        data[index++] = 0x15;
        data[index++] = (byte) packageNum;
        data[index++] = 0x05;
        data[index++] = 0x00;
        data[index++] = (byte) (bidirectional ? 1 : 0);
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(data, 0, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long CRC = crc32.getValue();
        // CRC-32 stored least-significant byte first: a value 0x1234ABCD is written as CD AB 34
        // 12.
        data[index++] = (byte) (CRC & 0xff);
        data[index++] = (byte) ((CRC >> 8) & 0xff);
        data[index++] = (byte) ((CRC >> 16) & 0xff);
        data[index++] = (byte) ((CRC >> 24) & 0xff);

        LogUtil.i(TAG, "send : " + ByteArrayUtil.toArrayString(data, data.length));

        if (!transBase.sendData(data)) {
        	LogUtil.i(TAG, "printer switch protocol fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
        	LogUtil.i(TAG, "printer switch protocol fail.");
            return false;
        }

        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "printer switch protocol fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "printer switch protocol fail.");
            return false;
        }

        LogUtil.i(TAG, "printer switch " + (bidirectional ? "bidirectional" : "unidirectional") + " protocol success.");

        return true;
    }

    /**
     * Sends four random challenge bytes and expects the reply to echo the CRC-32 of those bytes.
     * It then reads the printer type, client code and model name from the reply content into
     * printerInfo.
     */
    public boolean printerVerification() {
        LogUtil.i(TAG, "printer verification.");

        boolean result, pass = false;
        byte[] data, contents;
        int tempIndex = 0, dataLength, contentLength;

        //generate checksum
        Random random = new Random();
        byte[] checksum = new byte[4];
        // A random value below 255 times the current time in ms, reduced mod 256; both factors are
        // non-negative, so the remainder is 0..255 before the cast to byte.
        for (int i = 0; i <= 3; ++i) {
            checksum[i] = (byte) (Math.abs(random.nextInt(255)) * System.currentTimeMillis() % 256);
        }

        updatePackageNum();

        // 13-byte frame: length field 8 covers the four challenge bytes and four CRC bytes, and
        // the frame CRC covers bytes 0 to 8.
        data = new byte[13];
        data[tempIndex++] = 0x1A;
        data[tempIndex++] = 0x16;
        data[tempIndex++] = (byte) packageNum;
        data[tempIndex++] = 0x08;
        data[tempIndex++] = 0x00;
        data[tempIndex++] = checksum[0];
        data[tempIndex++] = checksum[1];
        data[tempIndex++] = checksum[2];
        data[tempIndex++] = checksum[3];
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(data, 0, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long CRC = crc32.getValue();
        // CRC-32 over only the four challenge bytes at offsets 5-8; this is the value the printer
        // must return at content offsets 2-5.
        CRC32 checkSumCRC32 = new CRC32();
        try {
            checkSumCRC32.update(data, 5, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long checkSumCRC = checkSumCRC32.getValue();

        data[tempIndex++] = (byte) (CRC & 0xff);
        data[tempIndex++] = (byte) ((CRC >> 8) & 0xff);
        data[tempIndex++] = (byte) ((CRC >> 16) & 0xff);
        data[tempIndex++] = (byte) ((CRC >> 24) & 0xff);

        LogUtil.i(TAG, "send : " + ByteArrayUtil.toArrayString(data, data.length));

        if (!transBase.sendData(data)) {
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }

        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }

        contents = receivePackageInfo.contentData;
        if (contents == null) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }
        dataLength = contents.length;
        if (dataLength < 2) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }

        // contents[1] must equal the number of bytes after the first two; being a signed byte, it
        // can only match counts 0-127. At least 7 such bytes are needed for the echoed CRC
        // (offsets 2-5), the client code (6-7) and the byte at offset 8 that precedes the model
        // name.
        contentLength = dataLength - 2;
        if (contentLength != contents[1]) {
            return false;
        }
        if (contentLength < 7) {
        	LogUtil.i(TAG, "printer verification fail.");
            return false;
        }

        tempIndex = 2;
        // The echoed CRC is read little-endian, as frames carry CRCs. Each byte is masked with
        // 0xff so sign extension cannot corrupt the sum.
        long tmpCrc = (long) (contents[tempIndex] & 0xff)
                + ((long) (contents[tempIndex + 1] & 0xff) << 8)
                + ((long) (contents[tempIndex + 2] & 0xff) << 16)
                + ((long) (contents[tempIndex + 3] & 0xff) << 24);
        if (tmpCrc == checkSumCRC) {
            pass = true;
        }

        if (!pass) {
        	LogUtil.i(TAG, "printer verification not pass.");
            return false;
        }

        tempIndex = 0;
        String type = "";
        int printerType = 0;
        // The type byte is signed, so 0x80-0xFF reads as negative and fails with error code 4.
        // Codes 0, 1 and 2 map to printerType 11, 10 and 12; 3-0x7F are logged as ink and leave
        // printerType at 0.
        if (contents[tempIndex] < 0) {
        	LogUtil.i(TAG, "get printer type fail.");
            MsgCode.setLastErrorCode(4);
            return false;
        } else if (contents[tempIndex] == 0) {
            type = "24 dot";
            printerType = 11;
        } else if (contents[tempIndex] == 0x01) {
            type = "9 dot";
            printerType = 10;
        } else if (contents[tempIndex] == 0x02) {
            type = "terminal";
            printerType = 12;
        } else if (contents[tempIndex] >= 0x03) {
            type = "ink";
        }
        // client code follows the checksum CRC
        tempIndex = 6;
        LogUtil.i(TAG, "printer type: " + type);

        // The client code is big-endian, unlike the CRC: bytes 0x01 0x2C give 300.
        int clientCode = ((contents[tempIndex++] & 0xff) << 8) + (contents[tempIndex++] & 0xff);
        LogUtil.i(TAG, "client code： " + clientCode);

        // model name starts at byte 9
        tempIndex = 9;
        // Copies contentLength - 7 bytes, which reach exactly the end of contents. With dataLength
        // 15, contentLength is 13 and offsets 9-14 are copied; new String uses the platform
        // default charset.
        int temp = contentLength - 7;
        byte[] modelBytes = new byte[temp];
        int ii = 0;
        while (ii < temp) {
            modelBytes[ii] = contents[tempIndex + ii];
            ++ii;
        }
        String modelStr = new String(modelBytes);
        LogUtil.i(TAG, "printer model： " + modelStr);

        // Replaced only after every check passed, so a failed verification keeps the previous
        // value.
        printerInfo = new PrinterInfo();
        printerInfo.printerType = printerType;
        printerInfo.printerModel = modelStr;
        printerInfo.clientCode = clientCode;

        LogUtil.i(TAG, "printer verification finish.");

        return true;
    }

    /**
     * Scans realData from the start for the byte pair 0x1A 0x18; bytes before it are ignored. On
     * success packageOffset is the position of 0x1A and index points just past 0x18; for 00 1A 18
     * ... that is offset 1 and index 3. realData only grows and the scan restarts at 0, so a pair
     * split across two reads is found on a later call.
     */
    private boolean locateHeader() {
        int realDataLength = realData.length;
        int index = 0;
        int B1;
        while (index < realDataLength) {
            B1 = realData[index++];
            if ((B1 == 0x1A)) {
                // 0x1A is the last byte so far; its partner has not arrived, so report not found
                // and rescan after the next read.
                if (index >= realDataLength) {
                    this.index = index;
                    return false;
                }
                int B2 = realData[index];
                if (B2 == 0x18) {
                    packageOffset = index - 1;
                    this.index = index + 1;
                    LogUtil.i(TAG, "handle response packet -> locate header.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips the sequence byte at index and reads the little-endian length at index+1 and index+2,
     * leaving index on the length's high byte. With the header at offset 1, index 3 is the
     * sequence byte, bytes 4-5 the length, and index ends at 5.
     */
    private void getPackageLength() {
        packageLength = (realData[index + 1] & 0xff) + ((realData[index + 2] & 0xff) << 8);
        LogUtil.i(TAG, "handle response packet -> packet length：" + packageLength + " bytes");
        index += 2;
    }

    /**
     * Passes PacketEngine the whole frame (five header bytes plus packageLength more, from
     * packageOffset) with the current sequence number. Bytes received after the frame are dropped.
     */
    private ReceivePackageInfo decodeContent() {
        ReceivePackageInfo receivePackageInfo;
        LogUtil.i(TAG, "handle response packet -> get whole packet.");
        receivePackageInfo = PacketEngine.decodePacket(
                ByteArrayUtil.subArray(realData, packageOffset, 5 + packageLength), packageNum);
        return receivePackageInfo;
    }

    /**
     * Appends each read to realData until one complete reply frame is present, then decodes it.
     * Returns null if the deadline passes first or a read reports -2.
     */
    private ReceivePackageInfo receivePackageInfo() {
        byte[] src = new byte[1024];
        byte[] temp = null;
        boolean locateHeader = false, haveLength = false, ofImage = false;
        ReceivePackageInfo receivePackageInfo = null;
        realData = null;
        index = 0;
        packageOffset = 0;
        loop_receiveData = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				loop_receiveData = false;
			}
		}, RECEIVE_TIMEOUT);
        
        while (loop_receiveData) {
            int receiveDataLen = transBase.receiveData(src, 5000);
            // 0 and -1 mean nothing arrived, and the loop keeps trying until the deadline; -2 ends
            // the wait at once.
            if (receiveDataLen == 0 || receiveDataLen == -1) {
                continue;
            } else if (receiveDataLen == -2) {//read失败
                break;
            }
            temp = ByteArrayUtil.subArray(src, 0, receiveDataLen);
            LogUtil.i(TAG, "receive ： " + ByteArrayUtil.toArrayString(temp, temp.length));
            realData = ByteArrayUtil.mergeArrays(realData, temp);

            // Each parse step runs at most once per read, and the flags stop finished steps from
            // repeating; a step short of data waits for the next read.
            if (!locateHeader) {
                if (locateHeader()) {
                    locateHeader = true;
                } else {
                    continue;
                }
            }

            if (!haveLength) {
                // Needs the sequence byte and both length bytes beyond index.
                if (realData.length - index >= 3) {
                    getPackageLength();
                    haveLength = true;
                } else {
                    continue;
                }
            }

            // index is packageOffset + 4 here, so this holds once realData has packageOffset + 5 +
            // packageLength bytes. For offset 1 and length 8, at least 14 bytes are needed.
            if (realData.length - index > packageLength) {
                receivePackageInfo = decodeContent();
                ofImage = true;
                break;
            }
        }
        // Stops this call's Timer so it cannot clear the flag during a later receive.
        timer.cancel();

        // If the deadline ended the loop, nothing was decoded and the null result is returned. A
        // flag still set with no decoded frame means a -2 read ended it.
        if (loop_receiveData && !ofImage) {
            LogUtil.i(TAG, "handle response packet -> receive timeout");
            return null;
        } else {
            return receivePackageInfo;
        }
    }

    /**
     * Sends the job-start instruction, wrapped by PacketEngine, with sequence number 0. An
     * accepted reply advances the counter to 1, so the first data block carries 1.
     */
    public boolean startTask() {
        LogUtil.i(TAG, "task(start) begins.");

        boolean result;

        packageNum = 0;
        byte[] taskInstruction;
        byte[] taskPackage;

        taskInstruction = new byte[8];
        taskInstruction[0] = 0x1B;
        taskInstruction[1] = 0x1D;
        taskInstruction[2] = 0x1E;
        taskInstruction[3] = 0x05;
        taskInstruction[4] = 0x06;
        taskInstruction[5] = 0x1B;
        taskInstruction[6] = 0x1D;
        taskInstruction[7] = 0x1F;
        taskPackage = packageData(taskInstruction);

        // Logs the bare instruction, not the wrapped frame that is actually sent.
        LogUtil.i(TAG, "send : " + ByteArrayUtil.toArrayString(taskInstruction, taskInstruction.length));

        if (!transBase.sendData(taskPackage)) {
            LogUtil.i(TAG, "send cmd(start) fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
            return false;
        }

        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "task(start) fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "task(start) fail.");
            return false;
        }

        LogUtil.i(TAG, "task(start) finished.");

        updatePackageNum();

        return true;
    }

    /**
     * Same round trip as startTask with the end instruction, but the counter advances before
     * wrapping. After n blocks numbered 1..n, sendTask has already left it at n+1, so the end
     * frame carries n+2 (before any wrap at 0xFD).
     */
    public boolean endTask() {
        LogUtil.i(TAG, "task(end) begins.");

        boolean result;
        byte[] taskInstruction = new byte[8];
        byte[] taskPackage;

        taskInstruction[0] = 0x1B;
        taskInstruction[1] = 0x1D;
        taskInstruction[2] = 0x1E;
        taskInstruction[3] = 0x05;
        taskInstruction[4] = 0x07;
        taskInstruction[5] = 0x1B;
        taskInstruction[6] = 0x1D;
        taskInstruction[7] = 0x1F;

        updatePackageNum();
        taskPackage = packageData(taskInstruction);

        LogUtil.i(TAG, "send : " + ByteArrayUtil.toArrayString(taskInstruction, taskInstruction.length));

        if (!transBase.sendData(taskPackage)) {
        	LogUtil.i(TAG, "send cmd(end) fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
            return false;
        }

        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "task(end) fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "task(end) fail.");
            return false;
        }

        LogUtil.i(TAG, "task(end) finished.");
        return true;
    }

    /**
     * Wraps with whatever packageNum holds now; callers advance the counter themselves.
     */
    private byte[] packageData(byte[] taskInstruction) {
        byte[] packageData = PacketEngine.packageData(taskInstruction, packageNum);
        return packageData;
    }

    /**
     * Cycles 1..0xFD: 0xFC becomes 0xFD, and 0xFD or anything higher (such as 0xFF from
     * resetPackageNum) becomes 1. 0 from startTask also becomes 1.
     */
    private void updatePackageNum() {
        if (packageNum < 0xFD) {
            packageNum++;
        } else {
            packageNum = 0x01;
        }
    }

    /**
     * Resumes at packageIndex rather than 0, so continueSendData skips packages the printer
     * already acknowledged. The index and the sequence number advance only after a successful
     * reply. The index goes back to 0 once the whole list is sent, or when sendData starts a new job.
     */
    private boolean sendTask(List<byte[]> dataList) {
        LogUtil.i(TAG, "task(send data) begins.");

        boolean result;
        byte[] byteArray;
        byte[] taskPackage;

        // An empty list sends nothing and still returns true. Each block is a full send/reply
        // round trip, so n blocks can wait up to n reply deadlines.
        for (int index = packageIndex; index < dataList.size(); ++index) {
            byteArray = dataList.get(index);

            taskPackage = packageData(byteArray);
            LogUtil.i(TAG, "send : [packageIndex " + packageIndex + ", packageNum " + packageNum + "]");

            if (!transBase.sendData(taskPackage)) {
                LogUtil.i(TAG, "send cmd(send data) fail.");
                return false;
            }

            ReceivePackageInfo receivePackageInfo = receivePackageInfo();
            if (receivePackageInfo == null) {
                return false;
            }

            result = PacketEngine.checkCommunication(receivePackageInfo);
            if (!result) {
            	LogUtil.i(TAG, "task(send data) fail.");
                return false;
            }

            result = PacketEngine.checkPrinterStatus(receivePackageInfo);
            if (!result) {
            	LogUtil.i(TAG, "task(send data) fail.");
                return false;
            }

            ++packageIndex;
            updatePackageNum();
        }
        packageIndex = 0;
        LogUtil.i(TAG, "task(send data) finished.");
        return true;
    }

    /**
     * Builds a 12-byte status query directly: length field 7 is three instruction bytes plus four
     * CRC bytes, and the CRC covers bytes 0 to 7. The sequence number is a random 0-253 held in a
     * local that shadows the field, so packageNum is neither written into the frame nor advanced.
     */
    private boolean getPrinterStatus() {
        LogUtil.i(TAG, "get printer status.");

        boolean result;
        byte[] taskPackage;
        byte[] taskInstruction = new byte[3];
        Random random = new Random();
        // 0 - 253
        int packageNum = random.nextInt(254);

        taskInstruction[0] = 0x10;
        taskInstruction[1] = 0x04;
        taskInstruction[2] = 0x10;

        taskPackage = new byte[12];
        taskPackage[0] = 0x1A;
        taskPackage[1] = 0x13;
        taskPackage[2] = (byte) packageNum;
        taskPackage[3] = 7;
        taskPackage[4] = 0x00;
        for (int i = 0; i < 3; ++i) {
            taskPackage[5 + i] = taskInstruction[i];
        }
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(taskPackage, 0, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long CRC = crc32.getValue();
        taskPackage[8] = (byte) (CRC & 0xff);
        taskPackage[9] = (byte) ((CRC >> 8) & 0xff);
        taskPackage[10] = (byte) ((CRC >> 16) & 0xff);
        taskPackage[11] = (byte) ((CRC >> 24) & 0xff);
        LogUtil.i(TAG, "send cmd(get printer status)： " + ByteArrayUtil.toArrayString(taskPackage, taskPackage.length));

        if (!transBase.sendData(taskPackage)) {
        	LogUtil.i(TAG, "get printer status fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "get printer status fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "get printer status fail.");
            return false;
        }

        LogUtil.i(TAG, "get printer status success.");

        return true;
    }

    /**
     * Advances the counter, then sends a 19-byte frame whose length field 14 covers the 10
     * instruction bytes and 4 CRC bytes; the CRC covers bytes 0 to 14.
     */
    public boolean cleanPrinterCache() {
        LogUtil.i(TAG, "clean printer cache.");

        boolean result;
        byte[] taskPackage;
        // {0x10,0x14,0x08,0x01,0x03,0x14,0x01,0x06,0x02,0x08}
        byte[] taskInstruction = new byte[10];
        taskInstruction[0] = 0x10;
        taskInstruction[1] = 0x14;
        taskInstruction[2] = 0x08;
        taskInstruction[3] = 0x01;
        taskInstruction[4] = 0x03;
        taskInstruction[5] = 0x14;
        taskInstruction[6] = 0x01;
        taskInstruction[7] = 0x06;
        taskInstruction[8] = 0x02;
        taskInstruction[9] = 0x08;

        updatePackageNum();

        taskPackage = new byte[19];
        int index = 0;
        taskPackage[index++] = 0x1A;
        taskPackage[index++] = 0x14;
        taskPackage[index++] = (byte) packageNum;
        taskPackage[index++] = 14;
        taskPackage[index++] = 0x00;
        for (int i = 0; i < 10; ++i) {
            taskPackage[index++] = taskInstruction[i];
        }
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(taskPackage, 0, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crc = crc32.getValue();
        taskPackage[index++] = (byte) (crc & 0xff);
        taskPackage[index++] = (byte) ((crc >> 8) & 0xff);
        taskPackage[index++] = (byte) ((crc >> 16) & 0xff);
        taskPackage[index++] = (byte) ((crc >> 24) & 0xff);

        LogUtil.i(TAG, "send ： " + ByteArrayUtil.toArrayString(taskPackage, taskPackage.length));

        if (!transBase.sendData(taskPackage)) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }

        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }

        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }

        LogUtil.i(TAG, "clean printer cache success.");

        return true;
    }

    /**
     * Sends a 9-byte frame with no payload: length field 4 counts only the CRC, and the sequence
     * byte is 0xFF. packageNum stays 0xFF afterwards; in a job, startTask then sets it to 0.
     */
    private boolean resetPackageNum() {
        LogUtil.i(TAG, "reset package number.");

        boolean result;
        byte[] taskPackage;

        taskPackage = new byte[9];
        int index = 0;

        packageNum = 0xFF;
        taskPackage[index++] = 0x1A;
        taskPackage[index++] = 0x17;
        taskPackage[index++] = (byte) packageNum;
        taskPackage[index++] = 4;
        taskPackage[index++] = 0x00;
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(taskPackage, 0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long crc = crc32.getValue();
        taskPackage[index++] = (byte) (crc & 0xff);
        taskPackage[index++] = (byte) ((crc >> 8) & 0xff);
        taskPackage[index++] = (byte) ((crc >> 16) & 0xff);
        taskPackage[index++] = (byte) ((crc >> 24) & 0xff);

        LogUtil.i(TAG, "send ： " + ByteArrayUtil.toArrayString(taskPackage, taskPackage.length));

        if (!transBase.sendData(taskPackage)) {
        	LogUtil.i(TAG, "reset package number fail.");
            return false;
        }

        ReceivePackageInfo receivePackageInfo = receivePackageInfo();
        if (receivePackageInfo == null) {
        	LogUtil.i(TAG, "reset package number fail.");
            return false;
        }
        result = PacketEngine.checkCommunication(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }
        result = PacketEngine.checkPrinterStatus(receivePackageInfo);
        if (!result) {
        	LogUtil.i(TAG, "clean printer cache fail.");
            return false;
        }
        LogUtil.i(TAG, "reset package number success.");
        return true;
    }

    /**
     * Starts a new job at block 0. stage is set before each step, so a failure leaves it naming
     * the failed step and keeps byteArrayList for continueSendData. Only full success returns to
     * STAGE_IDLE and drops the list. If the third of five blocks fails, stage stays
     * STAGE_SEND_TASK with packageIndex 2.
     */
    public boolean sendData(List<byte[]> dataList) {
        byteArrayList = dataList;
        packageIndex = 0;
        stage = STAGE_CLEAR_CACHE;

        if (!cleanPrinterCache()) {
            return false;
        }
        stage = STAGE_RESET_PACKAGE_NUM;

        if (!resetPackageNum()) {
            return false;
        }
        stage = STAGE_START_TASK;

        if (!startTask()) {
            return false;
        }

        stage = STAGE_SEND_TASK;

        if (!sendTask(dataList)) {
            return false;
        }

        stage = STAGE_END_TASK;

        if (!endTask()) {
            return false;
        }

        stage = STAGE_IDLE;
        byteArrayList = null;
        return true;
    }

    /**
     * Runs the remaining steps in order from the recorded stage, and each success moves stage on,
     * so repeated calls keep making progress. From STAGE_SEND_TASK it skips cache clear, reset and
     * start, resuming sendTask at packageIndex with an unchanged sequence number. With stage
     * already STAGE_IDLE, every step is skipped and it returns true.
     */
    public boolean continueSendData() {
        LogUtil.i(TAG, "continue send data.");
        if (stage == STAGE_CLEAR_CACHE) {
            if (!cleanPrinterCache()) {
                return false;
            }
            stage = STAGE_RESET_PACKAGE_NUM;
        }
        if (stage == STAGE_RESET_PACKAGE_NUM) {
            if (!resetPackageNum()) {
                return false;
            }
            stage = STAGE_START_TASK;
        }
        if (stage == STAGE_START_TASK) {
            if (!startTask()) {
                return false;
            }
            stage = STAGE_SEND_TASK;
        }
        if (stage == STAGE_SEND_TASK) {
            if (!sendTask(byteArrayList)) {
                return false;
            }
            stage = STAGE_END_TASK;
        }
        if (stage == STAGE_END_TASK) {
            if (!endTask()) {
                return false;
            }
        }
        stage = STAGE_IDLE;
        byteArrayList = null;
        return true;
    }

    private void dealError(ReceivePackageInfo receivePackageInfo) {

    }

    /**
     * Identity from the last fully passed printerVerification on this instance, or null if none
     * has passed.
     */
    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }
}
