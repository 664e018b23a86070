/*
 * Builds printer byte sequences and encoded text and writes them through a BluetoothService, with
 * printFlush pushing pending output. Text and tables are encoded in GBK; format commands are a
 * fixed two-byte prefix plus a value byte. Barcode text is built in one of three ways: a
 * line-based text command for devices whose name starts with "XXEZ", the printer SDK's Barcode
 * class, or a hand-assembled byte sequence with a length byte.
 */
package com.calnoren.saas.commons;

import com.printer.sdk.Barcode;
import com.printer.sdk.Table;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 蓝牙打印机控制基类
 */
public class BluetoothPrint {

    private static final String TAG = "BluetoothPrint";

    //ASCII转化数
    private static final int asciiCode27 = 27;
    private static final int asciiCode48 = 48;
    private static final int asciiCode49 = 49;
    private static final int asciiCode50 = 50;
    private static final int asciiCode10 = 10;
    private static final int asciiCode104 = 104;
    private static final int asciiCode119 = 119;
    private static final int asciiCode2 = 2;
    private static final int asciiCode29 = 29;
    private static final int asciiCode72 = 72;
    private static final int asciiCode30 = 30;
    private static final int asciiCode107 = 107;
    private static final int asciiCode97 = 97;
    private static final int codeTypeString = 68; //CODE_TYPE_STRING;

    /**
     * May be null; then every send returns -1 and writes nothing.
     */
    BluetoothService mService;
    /**
     * Encoding for all text sent through printText, including table text.
     */
    private String charsetName = "gbk";

    public BluetoothPrint(BluetoothService service){
        mService = service;
    }

    /**
     * @description 打印文本信息
     */
    public int printText(String info) {
        byte[] content = null;
        try {
            // If the encoding is unsupported, content stays null and sendByteData returns -1
            // without writing.
            content = charsetName != "" ? info.getBytes(charsetName) : info.getBytes();
        } catch (UnsupportedEncodingException e) {
           Log.e(TAG, "error = " + e.getMessage());
        }
        return sendByteData(content);
    }

    /**
     * @description 输出任务
     */
    public int printFlush() {
        // Returns 0 whenever a service exists, whatever flush itself does.
        if (mService != null) {
            mService.flush();
            return 0;
        }
        return -1;
    }

    /**
     * @description 写入数据
     */
    public int sendByteData(byte[] content) {
        // The result only reflects the null checks, not whether the write succeeded.
        int result = -1;
        if (content != null && mService != null) {
            mService.write(content);
            result = 0;
        }
        return result;
    }

    //发送单个打印机指令
    public boolean setPrinter(int cmd) {
    	// cmd 0 to 6 each select one fixed sequence; any other value leaves buffer null, so
    	// nothing is written, yet true is still returned.
    	byte[] buffer = null;
    	switch (cmd){
    		case 0:
    			buffer = new byte[]{asciiCode27, 64};
    			break;
    		case 1:
    			buffer = new byte[]{0};
    			break;
    		case 2:
    			buffer = new byte[]{12};
    			break;
    		case 3:
    			buffer = new byte[]{asciiCode10};
    			break;
    		case 4:
    			buffer = new byte[]{13};
    			break;
    		case 5:
    			buffer = new byte[]{9};
    			break;
    		case 6:
    			buffer = new byte[]{asciiCode27,asciiCode50};
    			break;
    		default:
    			break;
    	}
        sendByteData(buffer);
        return true;
    }

    //设置打印格式
    public boolean setPrinter(int command, int value) {
        // The command picks the two-byte prefix, and value becomes the third byte.
        byte[] buffer = new byte[3];
        switch (command) {
            case 0:
                buffer[0] = asciiCode27;
                buffer[1] = 74;
                break;
            case 1:
                buffer[0] = asciiCode27;
                buffer[1] = 100;
                break;
            case 2:
                buffer[0] = asciiCode27;
                buffer[1] = 33;
                break;
            case 3:
                buffer[0] = asciiCode27;
                buffer[1] = 85;
                break;
            case 4:
                buffer[0] = asciiCode27;
                buffer[1] = 86;
                break;
            case 5:
                buffer[0] = asciiCode27;
                buffer[1] = 87;
                break;
            case 6:
                buffer[0] = asciiCode27;
                buffer[1] = 45;
                break;
            case 7:
                buffer[0] = asciiCode27;
                buffer[1] = 43;
                break;
            case 8:
                buffer[0] = asciiCode27;
                buffer[1] = 105;
                break;
            case 9:
                buffer[0] = asciiCode27;
                buffer[1] = 99;
                break;
            case 10:
                buffer[0] = asciiCode27;
                buffer[1] = 51;
                break;
            case 11:
                buffer[0] = asciiCode27;
                buffer[1] = 32;
                break;
            case 12:
                buffer[0] = 28;
                buffer[1] = 80;
                break;
            case 13:
                buffer[0] = asciiCode27;
                buffer[1] = 97;
                // Only values 0 to 2 are accepted here; otherwise false is returned and nothing is
                // sent.
                if (value > 2 || value < 0) {
                    return false;
                }
                break;
            case 14:
                buffer[0] = asciiCode27;
                buffer[1] = 45;
                break;
            case 15:
                buffer[0] = asciiCode27;
                buffer[1] = 69;

                break;
            default:
                break;
        }
        // The cast keeps the low 8 bits, so a value of 300 is sent as 44.
        buffer[2] = (byte) value;
        sendByteData(buffer);
        return true;
    }

    /**
     * 字符放大
     */
    public void setCharacterMultiple(int multipleWidth, int multipleHeight) { // 字符放大
        byte[] buffer = new byte[]{0x1D, 0x21, 0x00};
        //0<=n<=7
        if (!(multipleWidth < 0) && !(multipleWidth > 0x07)) {
            if (!(multipleHeight < 0) && !(multipleHeight > 0x07)) {
                // Width goes in the high nibble and height in the low one; width 1 and height 2
                // give 0x12. Values outside 0 to 7 send nothing.
                buffer[2] = (byte) (multipleWidth * 0x10 + multipleHeight);
                sendByteData(buffer);
            }
        }
    }

    /**
     * 打印表格
     *
     */
    public int printTable(Table table) {

        // The table's text goes through printText, so it uses the same GBK encoding.
        String strTable = table.getTableText();
        return printText(strTable);
    }


    /**
     * 打印表格
     */
    public int printTable(Table2 table) {
        String strTable = table.getTableText();
        return printText(strTable);
    }

    /**
     * 横向偏移
     */
    public void setLeftMargin(int offsetLowByte, int offsetHighByte) {
        // The caller splits the offset into two bytes; an offset of 300 is passed as low 44 and
        // high 1, because 300 = 256 + 44.
        byte[] buffer = new byte[4];
        //横向偏移
        buffer[0] = (byte) 0x1D;
        buffer[1] = (byte) 0X4C;

        buffer[2] = (byte) offsetLowByte;
        buffer[3] = (byte) offsetHighByte;
        sendByteData(buffer);
    }

    /**
     * 打印条形码
     *
     * @param content
     *          打印内容
     */
    public static String getBarcodeCmdText(String content){
    	// The device name chooses the format: names starting with "XXEZ" get a text command, all
    	// others the SDK Barcode bytes.
    	if (PrintSettingManager.getInstance().getDeviceName().startsWith("XXEZ") ) {
    		return barCodePrintBy_XXEZ(content);
    	} else {
			Barcode barcode = null;
			barcode = new Barcode((byte) 0x49, 2, 50, 0, content);
			// The SDK bytes become a String through the platform default charset.
			return new String(barcode.getBarcodeData());
		}
    }
    
    /**
     * 根据不同的模组，例如：SP200,XXEZ模组可以在API列表中查看对应的指令
     * 拼接
     * 
     * */
    private static String GetBarCodeCmd_SP200(String content)  
    {  
        try 
            {
            
				// Builds a fixed header, then one length byte, then the ASCII content; for "ABC"
				// the tail is 3, 'A', 'B', 'C'.
				List<Integer> dataBytes = new ArrayList<Integer>();
				List<Integer> mainBytes = new ArrayList<Integer>();
				List<Integer> partBytes = new ArrayList<Integer>();
				List<Byte> resultBytes = new ArrayList<Byte>();
				int nLength = content.length();
				dataBytes.add(0x0A);//换行
				dataBytes.add(0x1D);//公用指令
				dataBytes.add(0x68);
				dataBytes.add(0x32);
				//打印机基本命令
				mainBytes.add(0x1D);
				mainBytes.add(0x48);
				mainBytes.add(0x30);
				mainBytes.add(0x1B);
				mainBytes.add(0x61);
				mainBytes.add(0x30);
				//根据不同的模组，例如：SP200,XXEZ模组可以在API列表中查看对应的指令
				partBytes.addAll(dataBytes);
				partBytes.addAll(mainBytes);
				partBytes.add(0x1D);
				partBytes.add(0x6B);
				partBytes.add(0x44);//68
				// The length byte is the character count; US-ASCII encoding turns each unmappable
				// character into a single '?', so the count still matches the content bytes.
				partBytes.add(nLength);
				
				for(int i = 0; i < partBytes.size(); i++)
					resultBytes.add(new Byte((byte)(partBytes.get(i).intValue())));
				byte[] datas = content.getBytes("US-ASCII");
				for(int i = 0; i < datas.length; i++)
					resultBytes.add(datas[i]);
				
	            byte[] result = new byte[resultBytes.size()];
	            for (int i = 0; i < resultBytes.size(); i++)
	                result[i] = resultBytes.get(i);
	            
	            return new String(result);
            }  
            catch (Exception e)  
            { 
                Log.e(TAG, "error = " + e.getMessage());
            }
        
        // Reached only when an exception was caught and logged.
        return "";
    }

    /**
     * Content of exactly 13 characters selects the EAN13 prefix, anything else the 128 prefix; the
     * parameters that follow are the same for both.
     */
    private static String barCodePrintBy_XXEZ(String barcode) {
		String code128_xxez = "! 0 200 200 40 1 BARCODE 128 ";
    	String ean13_xxez = "! 0 200 200 40 1 BARCODE EAN13 "; 
    	String codeMode = "";
    	String codeModel = "";
    	String codeModeType = "1"; 
    	String codeModeWidth = "1"; 
    	String codeModeHeight = "40";  
    	String codeModeRotate = "0"; 
    	String codeModeHRI = "0";
    	if (barcode.length() == 13) { 
    		codeModel = ean13_xxez;
    		codeMode = codeModel + codeModeType + " " + codeModeWidth + " "
    				+ codeModeHeight + " " + codeModeRotate + " " + codeModeHRI + " ";
    	} else {
    		codeModel = code128_xxez;
    		codeMode = codeModel + codeModeType + " " + codeModeWidth + " "
    				+ codeModeHeight + " " + codeModeRotate + " " + codeModeHRI + " ";
    	}
    	// Example: "1234567890128" yields "! 0 200 200 40 1 BARCODE EAN13 1 1 40 0 0
    	// 1234567890128", a CRLF, then "FORM" and "PRINT" lines.
    	codeMode += barcode + "\r\n";
    	codeMode += "FORM\r\nPRINT\r\n";
    	return codeMode;
    }

    /**
     * Assembles the same header, length byte and ASCII content as GetBarCodeCmd_SP200, but writes
     * the bytes directly instead of turning them into a String.
     */
    public void printBarCodeOnSP200(String content){
    	try {
			List<Integer> dataBytes = new ArrayList<Integer>();
			List<Integer> mainBytes = new ArrayList<Integer>();
			List<Integer> partBytes = new ArrayList<Integer>();
			List<Byte> resultBytes = new ArrayList<Byte>();
			int nLength = content.length();
			dataBytes.add(0x0A);//换行
			dataBytes.add(0x1D);//公用指令
			dataBytes.add(0x68);
			dataBytes.add(0x32);
			//打印机基本命令
			mainBytes.add(0x1D);
			mainBytes.add(0x48);
			mainBytes.add(0x30);
			mainBytes.add(0x1B);
			mainBytes.add(0x61);
			mainBytes.add(0x30);
			//根据不同的模组，例如：SP200,XXEZ模组可以在API列表中查看对应的指令
			partBytes.addAll(dataBytes);
			partBytes.addAll(mainBytes);
			partBytes.add(0x1D);
			partBytes.add(0x6B);
			partBytes.add(0x44);//68
			partBytes.add(nLength);
			
			for(int i = 0; i < partBytes.size(); i++)
				resultBytes.add(new Byte((byte)(partBytes.get(i).intValue())));
			byte[] datas = content.getBytes("US-ASCII");
			for(int i = 0; i < datas.length; i++)
				resultBytes.add(datas[i]);
			
            byte[] result = new byte[resultBytes.size()];
            for (int i = 0; i < resultBytes.size(); i++)
                result[i] = resultBytes.get(i);
            
            sendByteData(result);
			
		} catch (Exception e) {
	 		// Any failure is only logged, and nothing is sent.
	 		Log.e(TAG, "error = " + e.getMessage());
		}
    }
}
