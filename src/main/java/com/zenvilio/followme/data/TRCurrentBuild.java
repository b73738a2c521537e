package com.zenvilio.followme.data;

/**
 * FDocument keeps a field of this type; nothing reads or writes its members.
 */
public class TRCurrentBuild {
}
