// Stand-in of net.minecraft.client.CameraType for this project: the camera modes.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON
}
