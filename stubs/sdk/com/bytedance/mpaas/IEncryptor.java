// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.mpaas;

/** Encrypts an upload body: the first {@code length} bytes of {@code data}. */
public interface IEncryptor {
    byte[] encrypt(byte[] data, int length);
}
