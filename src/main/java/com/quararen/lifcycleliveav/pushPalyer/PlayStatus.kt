/*
 * Event codes that pause and resume send to pull controllers.
 */
package com.quararen.lifcycleliveav.pushPalyer

val pauseEvent = 1008
val resumeEvent = 1009
