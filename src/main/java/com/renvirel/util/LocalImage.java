/*
 * Loads images by resource name from the system class path, as an AWT Image or a Swing ImageIcon.
 */
package com.renvirel.util;

import java.awt.Image;

import javax.swing.ImageIcon;

class LocalImage {

    public static Image loadImage(final String img) {
        final ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(img));
        return icon.getImage();
    }

    public static ImageIcon loadImageIcon(final String img) {
        return new ImageIcon(ClassLoader.getSystemResource(img));
    }
}
