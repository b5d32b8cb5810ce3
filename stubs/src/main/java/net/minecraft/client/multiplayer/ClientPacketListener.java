// Stand-in for Minecraft 26.1's ClientPacketListener, so the mod can run here; not the real class.
package net.minecraft.client.multiplayer;
public class ClientPacketListener {
}
