/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class JoinFamilyModel implements Serializable {
}
