package com.galmeto.im;

/**
 * Who logs in to IM: the account and its IM signature.
 */
public interface UserinfoProvider {
    String getUserId();

    String getUserSig();
}
