package com.qihoo.gamecenter.djsdk.common;

/** Stand-in for 360's SDK marker of a pay screen and its control; the project calls no members. */
public interface ActivityControlInterface {
}
