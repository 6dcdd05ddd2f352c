/*
 * Checked exception with no added members beyond the implicit no-argument constructor and its
 * serial version.
 */
package com.selvalio.mplayer.exceptions;

public class IjkMediaException extends Exception {

	private static final long serialVersionUID = 7234796519009099506L;
	
}
