package com.qihoo.gamecenter.djsdk.common;

/** Stand-in for 360's SDK utilities: the pay channels, one bit each in the server's operator code. */
public class QHSDKUtils {
    public enum OPERATOR {
        CMCC_YBK, CUCC_YBK, CUCC_WSD, CTCC_LT, CTCC_YBK;

        public boolean available(int code) {
            return (code & (1 << ordinal())) != 0;
        }
    }
}
