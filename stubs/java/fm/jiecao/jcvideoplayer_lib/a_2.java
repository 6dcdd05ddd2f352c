// Stand-in for the JieCao video player fork's activity callback (shrunk name a_2).
package fm.jiecao.jcvideoplayer_lib;

// A() when playback or the player screen starts, b() when it ends.
public interface a_2 {
    void a();

    void b();
}
