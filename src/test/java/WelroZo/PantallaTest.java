/*
 * Runs screen and settings helpers on the shared empty application, with each test body executed
 * on its render thread through Juego.enVacia so that failed assertions come back to JUnit. One
 * test writes a silent WAV into a temporary folder, registers that folder as an asset location and
 * checks the music flag before and after stopping. Another checks what clearing the scene leaves
 * behind and that adding the sun twice still gives one light and one shadow renderer. The last
 * checks the HUD font. All three share one application, so scene state left by one test is visible
 * to the next.
 */
package WelroZo;

import static org.junit.Assert.*;

import com.jme3.asset.plugins.FileLocator;
import com.jme3.audio.AudioContext;
import com.jme3.audio.AudioRenderer;
import com.jme3.font.BitmapText;
import com.jme3.light.DirectionalLight;
import com.jme3.light.Light;
import com.jme3.post.SceneProcessor;
import com.jme3.scene.Node;
import com.jme3.shadow.DirectionalLightShadowRenderer;
import com.jme3.system.JmeSystem;
import com.jme3.texture.Texture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import mygame.Juego;

import org.junit.Test;

/**
 * Screens on the empty application: music, clearing, the sun and the HUD text.
 */
public class PantallaTest {

    /** Two seconds of silence as a 16-bit mono WAV file. */
    static byte[] wav() {
        // 2 seconds times 22050 samples per second times 2 bytes per 16-bit sample gives 88200
        // bytes of PCM. allocate leaves them zero, which is silence.
        int datos = 2 * 22050 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + datos).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes, which is the 36 remaining
        // header bytes plus the data: 36 + 88200 = 88236. The fmt chunk length is 16 for plain
        // PCM.
        b.put("RIFF".getBytes()).putInt(36 + datos).put("WAVEfmt ".getBytes()).putInt(16);
        // Format 1 (PCM), 1 channel, 22050 Hz, byte rate 22050 * 2 = 44100, block align 2, 16 bits
        // per sample. The little-endian order set above is the byte order WAV headers use.
        b.putShort((short) 1).putShort((short) 1).putInt(22050).putInt(22050 * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(datos);
        // The whole backing array is returned, so the zeroed data region after the header is
        // included even though nothing was written there.
        return b.array();
    }

    @Test
    public void laMusicaSuenaHastaQueSeDetiene() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        // The folder is made under the working directory and is not removed afterwards.
        File carpeta = Files.createTempDirectory(new File("").toPath().toAbsolutePath(), "sonido").toFile();
        Files.write(new File(carpeta, "silencio.wav").toPath(), wav());
        Juego.enVacia(() -> {
            // The headless context opens no sound device: the silent OpenAL one stands in.
            AudioRenderer audio = JmeSystem.newAudioRenderer(ajustes.app.getContext().getSettings());
            audio.initialize();
            AudioContext.setAudioRenderer(audio);
            // Registering the folder itself lets the screen load the file by its bare name
            // "silencio.wav".
            ajustes.app.getAssetManager().registerLocator(carpeta.getPath(), FileLocator.class);
            try {
                ObjectScreen pantalla = new ObjectScreen(ajustes);
                pantalla.playMusic("silencio.wav");
                assertFalse(pantalla.repeatMusic());
                pantalla.stopMusic();
                assertTrue(pantalla.repeatMusic());
            } finally {
                // Cleanup runs in finally so that a failed assertion does not leave this renderer
                // installed for later tests on the same thread.
                audio.cleanup();
                AudioContext.setAudioRenderer(null);
            }
            return null;
        });
    }

    @Test
    public void elSolSeReemplazaYLimpiarDejaSoloLosGrupos() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Juego.enVacia(() -> {
            ObjectScreen pantalla = new ObjectScreen(ajustes);
            ajustes.app.getRootNode().attachChild(new Node("viejo"));
            pantalla.limpiar();
            // Exactly two children must remain, nodoMain at index 0 and shootables at index 1, so
            // "viejo" has to be gone and the order of the groups matters.
            assertEquals(2, ajustes.app.getRootNode().getQuantity());
            assertSame(pantalla.nodoMain, ajustes.app.getRootNode().getChild(0));
            assertSame(pantalla.shootables, ajustes.app.getRootNode().getChild(1));

            ajustes.poner_sol(true);
            // The second call must replace the first: counting both light and shadow renderer
            // below would give 2 if it added again.
            ajustes.poner_sol(true);
            int soles = 0;
            for (Light l : ajustes.app.getRootNode().getLocalLightList()) {
                if (l instanceof DirectionalLight) soles++;
            }
            assertEquals(1, soles);
            int sombras = 0;
            for (SceneProcessor p : ajustes.app.getViewPort().getProcessors()) {
                if (p instanceof DirectionalLightShadowRenderer) sombras++;
            }
            assertEquals(1, sombras);
            return null;
        });
    }

    @Test
    public void elTextoDelHudUsaLaFuenteBauhaus() throws Exception {
        AjustesApp ajustes = Juego.vacia();
        Juego.enVacia(() -> {
            ajustes.poner_guiNode();
            BitmapText texto = ajustes.getTexto();
            assertSame(texto, ajustes.app.getGuiNode().getChild(0));
            // The first font page's material keeps its texture under ColorMap, and that texture's
            // asset name identifies the font file.
            Texture pagina = (Texture) texto.getFont().getPage(0).getParam("ColorMap").getValue();
            assertEquals("Interface/Fonts/Bauhaus93_0.png", pagina.getName());
            texto.setText("Puntaje 10");
            assertTrue(texto.getLineWidth() > 0);
            return null;
        });
    }
}
