// Stand-in for Fotoapparat (Photo): the encoded image and its rotation.
package io.fotoapparat.result;

public final class Photo {
    public final byte[] encodedImage;
    public final int rotationDegrees;
    public Photo(byte[] encodedImage, int rotationDegrees) { this.encodedImage = encodedImage; this.rotationDegrees = rotationDegrees; }
}
