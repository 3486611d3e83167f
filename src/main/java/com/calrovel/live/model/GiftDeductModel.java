package com.calrovel.live.model;

import java.io.Serializable;

public class GiftDeductModel implements Serializable {
}
