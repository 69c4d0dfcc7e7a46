/* Stand-in for the host (Minecraft), written from the mod's calls. */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {

    public String codepointAsString() {
        return new String(Character.toChars(codepoint));
    }
}
