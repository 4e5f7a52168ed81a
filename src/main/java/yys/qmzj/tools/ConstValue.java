/*
 * Shared constants: error codes for a SIM that cannot pay and for no network, channel ids, SIM
 * carrier ids with -1 for none, a pay-init message and two mutable id strings.
 */
package yys.qmzj.tools;

public class ConstValue
{
	public static final short ErrorCode_Sim_CannotPay = 5000;
	public static final short ErrorCode_No_Net = 5001;
	
	public static final byte Channel_CMCC_MM = 0;
	public static final byte Channel_CUCC_WOSTORE = 1;
	public static final byte Channel_CTCC_LOVEGAME = 2;
	public static final byte Channel_360 = 3;

	public final static byte SIM_CMCC = 0;
	public final static byte SIM_CUCC = 1;
	public final static byte SIM_CTCC = 2;
	public final static byte SIM_NONE = -1;
	
	public final static String Message_Pay_Init = "支付初始化中";

	public static String strPS = "YOUR_PS_ID";
	public static String strPF = "YOUR_PF_ID";
	
}
