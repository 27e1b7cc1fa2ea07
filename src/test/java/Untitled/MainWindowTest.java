package Untitled;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class MainWindowTest
{
   @Test
   void anUnknownWordPrintsTheUsageAndExits() throws Exception
   {
      Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                                     "-cp", System.getProperty("java.class.path"), "Untitled.MainWindow", "nonsense")
                  .redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(0, p.waitFor());
      assertTrue(out.contains("games: travelling, original, starbugs, squaroids, test"), out);
   }
}
