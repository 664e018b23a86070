/*
 * Picks one of six print types, each a paper width with a wide or tight mode, from a printer's
 * device name, a saved device-name preference and the print mode in AppCache, and keeps it in one
 * shared instance. A getPrintType call must come first, since getPrintWidth, getLine, isZBPrint
 * and printNullLine read the printType and deviceName fields it sets. The class also joins columns
 * into delimited rows and builds a print-time line that bumps a per-record print counter.
 */
package com.calnoren.saas.commons;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.pojo.DataTemp;

import java.util.List;
import java.util.Map;

/**
 * 打印机设置管理
 */
public class PrintSettingManager {
	private static final String TAG = "PrintSettingManager";


	/**
	 * Each constant holds the text that device names are compared with, exactly or by prefix or
	 * substring depending on the caller; setName replaces that text for every caller, changing all
	 * later matches.
	 */
	public enum DeviceName {

		T80("T9 BT Printer"), 
		T58("T12 BT Printer"),
		SP58("SP200"),
		QS76("Qsprinter"),
		USER80("USER80"),
		USER76("USER76"),
		USER58("USER58"),
		HS80("HS-T80B"),
		HS58("HS-T58BI"),
		CALNOREN80("CalnoRen80"),
		CALNOREN58("CalnoRen58"),
		MPT("MPT"),
		ZEBRA2("SJEZ"),
		ZBRA("XXEZ"),
		PRINTER("Printer");
		private String value;

		public String getValue() {
			return value;
		}

		public void setName(String name) {
			this.value = name;
		}

		// 构造函数，枚举类型只能为私有
		private DeviceName(String name) {
			this.value = name;
		}
	}

	/**
	 * Preference key whose saved value is checked against USER80, USER76 and USER58 to apply a
	 * user-chosen width.
	 */
	public static final String DEVICENAME = "DeviceName";


	public static final int PRINT_58MM_WIDE = 0;
	public static final int PRINT_58MM_TIGHT = 1;
	public static final int PRINT_80MM_WIDE = 2;
	public static final int PRINT_80MM_TIGHT = 3;
	public static final int PRINT_76MM_WIDE = 4;
	public static final int PRINT_76MM_TIGHT = 5;
	
	public static final int PRINTER_58MM = 58;
	public static final int PRINTER_76MM = 76;
	public static final int PRINTER_80MM = 80;
	
	public static final int CHAR_NUM_58MM = 32;
	public static final int CHAR_HALF_NUM_58MM = 16;
	public static final int CHAR_NUM_76MM = 42;
	public static final int CHAR_HALF_NUM_76MM = 21;
	public static final int CHAR_NUM_80MM = 48;
	public static final int CHAR_HALF_NUM_80MM = 24;
	
	public static final int REQUEST_ENABLE_BT = 9999;

	/**
	 * Null until newRow runs; addField called before that throws NullPointerException, while
	 * rowToString returns an empty string.
	 */
	StringBuffer rowBuffer = null;

	static PrintSettingManager instance;
	
	private String deviceName;
	/**
	 * Last type chosen by either getPrintType method; the default 0 means PRINT_58MM_WIDE until
	 * one of them runs.
	 */
	private int printType;

    /**
     * 特别注意分隔符
     */
	public static final String SEMICOLON_CHAR = ";";
	public static final String SPLIT_CHAR = "; ;"; //这个值是字段切割符号
	public static final String WRAPPING_CHAR = "; ;";

	public static final String WHITE_SPACE = " ";
    public int getPrintType() {
		return printType;
	}

    private PrintSettingManager() {
		deviceName = "";
	}

	/**
	 * Lazily creates the single instance; all callers then share its printType, deviceName and
	 * rowBuffer.
	 */
	public static PrintSettingManager getInstance() {
		if (null == instance)
			instance = new PrintSettingManager();
		return instance;
	}

    /**
     * Names starting with the ZBRA or ZEBRA2 text get CR LF, and any other, empty or null name
     * gets LF; NEW_LINE is static, so this must run before text is built for a printer.
     */
    public void initLine(String deviceName) {
        if (StringUtils.isNotEmpty(deviceName) && (deviceName.startsWith(DeviceName.ZBRA.getValue())
				|| deviceName.startsWith(DeviceName.ZEBRA2.getValue())
				)) {
            PrintDataBuildUtils.NEW_LINE = "\r\n";
        } else {
            PrintDataBuildUtils.NEW_LINE = "\n";
        }

    }

	/**
	 * 是否是zebra打印
	 * @return  true: zebra,
	 */
	public boolean isZBPrint() {
    	// Checks the name saved by the last getPrintType call, not a parameter, against the same
    	// two prefixes as initLine.
    	if (StringUtils.isEmpty(deviceName))
    		return false;
    	else if(deviceName.startsWith(DeviceName.ZBRA.getValue())
				|| deviceName.startsWith(DeviceName.ZEBRA2.getValue())) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

	/**
	 * Saves the name, then decides in order: an empty name gives 58 mm wide without reading
	 * settings; a saved USER76, USER80 or USER58 preference beats the device name; then 80 mm
	 * names or prefixes; then 58 mm names or any name containing MPT; everything else, Qsprinter
	 * included, is 58 mm. Example: name XXEZ-01, nothing saved, print mode 2 gives
	 * PRINT_80MM_TIGHT (3).
	 */
	public int getPrintType(String deviceName) {
		this.deviceName = deviceName;
		if (StringUtils.isEmpty(deviceName)) {
			printType = PRINT_58MM_WIDE;
		} else {
			// print mode 1 selects the wide layout
			int printerSize = 1;
			// Any exception while reading the mode falls back to 1.
			try {
                printerSize = AppCache.getInstance().getPrintInfo().getPrintMode();
            } catch(Exception ex) {
			    Log.e(TAG, "error = " + ex.getMessage());
			    printerSize = 1;
            }
			String printDeviceName = SharedPreferenceUtil.getString(MainApplication.getContext(), DEVICENAME, "");
			if (DeviceName.USER76.getValue().equals(printDeviceName)) {
				if (printerSize == 1) {
					printType = PRINT_76MM_WIDE;
				} else {
					printType = PRINT_76MM_TIGHT;
				}
			} else if (DeviceName.USER80.getValue().equals(printDeviceName)) {
				if (printerSize == 1) {
					printType = PRINT_80MM_WIDE;
				} else {
					printType = PRINT_80MM_TIGHT;
				}
			} else if (DeviceName.USER58.getValue().equals(printDeviceName)) {
				if (printerSize == 1) {
					printType = PRINT_58MM_WIDE;
				} else {
					printType = PRINT_58MM_TIGHT;
				}
			} else if (DeviceName.T80.getValue().equals(deviceName) || DeviceName.HS80.getValue().equals(deviceName)
					|| DeviceName.CALNOREN80.getValue().equals(deviceName)
					|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZBRA.getValue()))
					|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.PRINTER.getValue()))
					|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZEBRA2.getValue()))
					) {
				if (printerSize == 1) {
					printType = PRINT_80MM_WIDE;
				} else {
					printType = PRINT_80MM_TIGHT;
				}
			}  else if (DeviceName.SP58.getValue().equals(deviceName) || DeviceName.T58.getValue().equals(deviceName)
					|| DeviceName.HS58.getValue().equals(deviceName) || DeviceName.CALNOREN58.getValue().equals(deviceName)
					|| deviceName.contains(DeviceName.MPT.getValue())
					) {
				if (printerSize == 1) {
					printType = PRINT_58MM_WIDE;
				} else {
					printType = PRINT_58MM_TIGHT;
				}
			} else {
				if (printerSize == 1)
					printType = PRINT_58MM_WIDE;
				else
					printType = PRINT_58MM_TIGHT;
			}
		}
		return printType;
	}

	/**
	 * Differs from getPrintType: device names beat the saved preference, Qsprinter gives 76 mm,
	 * the Printer prefix and USER58 are not checked, and deviceName is not stored. A null name is
	 * treated as unmatched. Example: HS-T58BI with USER80 saved gives 58 mm here but 80 mm from
	 * getPrintType.
	 */
	public int getPrintTypeOnPaired(String deviceName) {
		int printerSize = 1;
		try {
			printerSize = AppCache.getInstance().getPrintInfo().getPrintMode();
		} catch(Exception ex) {
			Log.e(TAG, "error = " + ex.getMessage());
			printerSize = 1;
		}
		String printDeviceName = SharedPreferenceUtil.getString(MainApplication.getContext(), DEVICENAME, "");
		if (DeviceName.T80.getValue().equals(deviceName) || DeviceName.HS80.getValue().equals(deviceName)
				|| DeviceName.CALNOREN80.getValue().equals(deviceName)
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZBRA.getValue()))
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZEBRA2.getValue()))
				) {
			if (printerSize == 1) {
				printType = PRINT_80MM_WIDE;
			} else {
				printType = PRINT_80MM_TIGHT;
			}
		}  else if (DeviceName.SP58.getValue().equals(deviceName) || DeviceName.T58.getValue().equals(deviceName)
				|| DeviceName.HS58.getValue().equals(deviceName) || DeviceName.CALNOREN58.getValue().equals(deviceName)
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.contains(DeviceName.MPT.getValue()))
				) {
			if (printerSize == 1) {
				printType = PRINT_58MM_WIDE;
			} else {
				printType = PRINT_58MM_TIGHT;
			}
		} else if (DeviceName.QS76.getValue().equals(deviceName)) {
			if (printerSize == 1) {
				printType = PRINT_76MM_WIDE;
			} else {
				printType = PRINT_76MM_TIGHT;
			}
		} else if (DeviceName.USER80.getValue().equals(printDeviceName)) {
			if (printerSize == 1) {
				printType = PRINT_80MM_WIDE;
			} else {
				printType = PRINT_80MM_TIGHT;
			}
		} else if (DeviceName.USER76.getValue().equals(printDeviceName)) {
			if (printerSize == 1) {
				printType = PRINT_76MM_WIDE;
			} else {
				printType = PRINT_76MM_TIGHT;
			}
		} else {
			if (printerSize == 1) {
				printType = PRINT_58MM_WIDE;
			} else {
				printType = PRINT_58MM_TIGHT;
			}
		}
		return printType;
	}

	/**
	 * True for the seven exact names and the XXEZ, SJEZ, Printer and MPT prefixes; Qsprinter and
	 * the USER names return false, and MPT must lead the name here rather than appear anywhere in
	 * it.
	 */
	public boolean isKnownDeviceName(String deviceName) {
		if (PrintSettingManager.DeviceName.SP58.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.T58.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.HS58.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.T80.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.HS80.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.CALNOREN80.getValue().equals(deviceName)
				|| PrintSettingManager.DeviceName.CALNOREN58.getValue().equals(deviceName)
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZBRA.getValue()))
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.ZEBRA2.getValue()))
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.PRINTER.getValue()))
				|| (StringUtils.isNotEmpty(deviceName) && deviceName.startsWith(DeviceName.MPT.getValue()))
				)
			return true;
		return false;
	}

	/**
	 * Every column, the last included, is followed by SPLIT_CHAR: (a, b, c, d) gives "a; ;b; ;c;
	 * ;d; ;". A null first column throws from the StringBuffer constructor, while later nulls
	 * append the text null.
	 */
	public String setRowData(String col0, String col1, String col2, String col3) {
    	return new StringBuffer(col0).append(SPLIT_CHAR).append(col1).append(SPLIT_CHAR).append(col2)
			.append(SPLIT_CHAR).append(col3).append(SPLIT_CHAR).toString();
	}

	public String setRowData(String col0, String col1, String col2, String col3, String col4, String col5) {
		return new StringBuffer(col0).append(SPLIT_CHAR).append(col1).append(SPLIT_CHAR).append(col2)
				.append(SPLIT_CHAR).append(col3).append(SPLIT_CHAR).append(col4).append(SPLIT_CHAR)
				.append(col5).append(SPLIT_CHAR).toString();
	}

	public String setRowData(String col0, String col1, String col2) {
    	return new StringBuffer(col0).append(SPLIT_CHAR).append(col1).append(SPLIT_CHAR).append(col2)
				.append(SPLIT_CHAR).toString();
	}

	public void newRow() {
    	rowBuffer = new StringBuffer();
	}

	/**
	 * Uses the same trailing separator as setRowData, so both ways build identical rows.
	 */
	public void addField(String field) {
    	rowBuffer.append(field);
    	rowBuffer.append(SPLIT_CHAR);
	}

	public String rowToString() {
    	if (rowBuffer != null) return rowBuffer.toString();
    	return "";
	}
	
	public String getDeviceName() {
		if (StringUtils.isEmpty(deviceName))
			deviceName = "";
		return deviceName;
	}
	
	/**
	 * Any value outside the six types gets the 80 mm count of 48.
	 */
	public int getPrintWidth() {
		if (printType == PRINT_58MM_TIGHT || printType == PRINT_58MM_WIDE)
			return CHAR_NUM_58MM;
		else if (printType == PRINT_80MM_TIGHT || printType == PRINT_80MM_WIDE)
			return CHAR_NUM_80MM;
		else if (printType == PRINT_76MM_TIGHT || printType == PRINT_76MM_WIDE)
			return CHAR_NUM_76MM;
		return CHAR_NUM_80MM;
	}

	/**
	 * Unknown types get the 80 mm line; NEW_LINE is read at call time, so the ending set by the
	 * latest initLine is used.
	 */
	public String getLine() {
		if (printType == PRINT_58MM_WIDE || printType == PRINT_58MM_TIGHT)
			return "--------------------------------" + PrintDataBuildUtils.NEW_LINE;
		else if (printType == PRINT_76MM_WIDE || printType == PRINT_76MM_TIGHT)
			return "-----------------------------------------" + PrintDataBuildUtils.NEW_LINE;
		else
			return "-----------------------------------------------" + PrintDataBuildUtils.NEW_LINE;
	}

	/**
	 * Returns an empty string when the setting is off. Otherwise every call with a non-empty tag
	 * raises the stored count, so one receipt built twice counts two prints; an empty tag yields a
	 * count of 0 and no times text.
	 */
	public String getPrintDatetTimeAndCount(String tag) {
		StringBuffer sb = new StringBuffer();
	    if (!isPrintDateCount()) return sb.toString();
		int count = getPrintCount(tag);
		sb.append(getPrintDatetTime());
		if (count > 0) {
		    sb.append(MainApplication.getContext().getResources().getString(R.string.times, " " + String.valueOf(count)));
		}
		sb.append(PrintDataBuildUtils.NEW_LINE);
		return sb.toString();
	}

	private boolean isPrintDateCount() {
		// Only a stored 0 turns the line off; null or any other value leaves it on.
		if (Integer.valueOf(0).equals(AppCache.getInstance().getPrintInfo().getIsPrintDateAndTimes())) {
			return false;
		}
		return true;
	}

    private String getPrintDatetTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(MainApplication.getContext().getResources().getString(R.string.print_time, Utils.getTodayDateTimeStr()));
        return sb.toString();
    }

	/**
	 * Reads the stored count for the key, adds one, rewrites it and returns it: a stored "2"
	 * becomes 3, and no stored value gives 1. An empty key returns 0 and writes nothing.
	 */
	private int getPrintCount(String objID) {
		if (StringUtils.isEmpty(objID)) return 0;
		DataTempDao dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
		int count = 0;
		Map<String, String> map = dataTempDao.loadMap(Constants.DataTempType.PRINT_COUNT.getType(), objID);
		if (map != null) {
			String str = map.get(objID);
			if (StringUtils.isNotEmpty(str)) {
				count = Utils.parseInt(str);
			}
		}
		count ++;

		dataTempDao.delete(Constants.DataTempType.PRINT_COUNT.getType(), objID);
		DataTemp tmpData = new DataTemp();
		tmpData.setType(Constants.DataTempType.PRINT_COUNT.getType());
		tmpData.setKey(objID);
		tmpData.setValue(String.valueOf(count));
		dataTempDao.insertOrUpdate(tmpData);
		return count;
	}

	/**
	 * Three line endings go in as one row, and three more when the name saved by getPrintType is
	 * exactly Qsprinter.
	 */
	public void printNullLine(List<String> ls) {
		String strLine = PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE;
		PrintDataBuildUtils.appendPrintRow(strLine, ls);
		if (StringUtils.isNotEmpty(deviceName) && deviceName.equals(DeviceName.QS76.getValue())) {
			strLine = PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE;
			PrintDataBuildUtils.appendPrintRow(strLine, ls);
		}
	}

}
