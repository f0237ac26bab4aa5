package WelroZo;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;

/**
 * Sound of the screens: music is streamed and not positional.
 */
public class Audio {

    Application3D app;

    public Audio(Application3D app) {
        this.app = app;
    }

    public AudioNode getMusic(String name) {
        AudioNode musica = new AudioNode(app.getAssetManager(), name, AudioData.DataType.Stream);
        musica.setPositional(false);
        return musica;
    }
}
