// Makes the placeholder resources under src/main/resources/Untitled/resources/: the four collage
// files (blank shapes of one colour, with the masks their callers read) and rooms.roo (plain
// walls, floors and ledges). The art and the rooms of the game are missing; these stand in for them.
//
// Run from the project folder after a build:  java -cp target/classes tools/MakeResources.java

import Untitled.Platformer.RoomData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class MakeResources
{
   static final String kFolder = "src/main/resources/Untitled/resources/";

   public static void main(String[] args) throws IOException
   {
      writeCollages();
      // writeRooms writes into kFolder, which only writeCollages creates, so the collages must be
      // written first on a fresh checkout.
      writeRooms();
   }

   // Collages: rocks.clg, blocks.clg, platformer.clg, symbols.clg.

   //    Each line is one collage: name, colour, drawn shape, then its masks (a number n means n
   //    copies of the drawn shape). Anchors: tl(w,h) fills pixels 0..w-1 x 0..h-1 from the
   //    drawing position (blocks, walkers, people), ctr(w,h) is centred on it (rotated, scaled
   //    and mirrored things). Numbered names are built in loops as the code builds them.

   static void writeCollages() throws IOException
   {
      // mkdirs also creates missing parent folders; it returns false when the folder already
      // exists, which does no harm here.
      new java.io.File(kFolder).mkdirs();

      var rock = rgb(150, 140, 130);  var ship = rgb(230, 230, 255);  var shot = rgb(255, 255, 120);
      var bug = rgb(60, 200, 60);     var patrol = rgb(0, 170, 255);
      // Nose at (12, 0), tail corners at (-12, ±7): 24 long and 14 wide, centred on the origin
      // like the ctr shapes.
      var shipShape = poly(12, 0, -12, -7, -12, 7);  // faces +x, 24 long
      c("basic rock", rock, ctr(20, 20), 1);
      c("rock debris", rock, ctr(6, 6), 0);
      c("basic ship", ship, shipShape, 1);
      c("banking ship", ship, shipShape, 1);
      c("half banking ship", ship, shipShape, 1);
      c("ship exhaust", rgb(255, 160, 0), ctr(4, 4), 0);
      for (int i = 1; i <= 4; i++) c("ship debris " + i, ship, ctr(6, 4), 0);
      c("bullet debris", shot, ctr(2, 2), 0);
      c("basic bullet", shot, ctr(8, 4), 1);
      c("sparkle", rgb(255, 255, 255), ctr(5, 5), 0);
      c("starbug", bug, ctr(20, 16), 1);
      for (int i = 1; i <= 2; i++) c("starbug patrol " + i, patrol, ctr(20, 16), 1);
      for (int i = 1; i <= 6; i++) c("bug debris " + i, bug, ctr(6, 6), 0);
      c("bug bomb", rgb(255, 80, 0), ctr(4, 8), 1);
      c("parked ship", ship, ctr(16, 20), 1);
      c("parked ship dozing", ship, ctr(16, 20), 0);
      // Each writeCollageFile takes every collage listed since the previous write, so the position
      // of these calls decides which file a collage lands in.
      writeCollageFile("rocks.clg");

      // Solid blocks read no mask, scenic blocks have none (only the pillarbox, which Gate3 hits),
      // shape, platform and sand blocks have one. Platforms are an 8-high slab at the cell top.
      var earth = rgb(139, 90, 43);    var stone = rgb(160, 160, 150);  var pebble = rgb(170, 150, 120);
      var metal = rgb(90, 90, 110);    var leaf = rgb(40, 140, 40);     var wood = rgb(110, 70, 30);
      var brick = rgb(180, 70, 50);    var concrete = rgb(175, 175, 175);  var door = rgb(120, 60, 20);
      // Pixels x 0..15 and rows 8..15, with the same half-pixel offset as tl.
      var half = rect(-0.5, 7.5, 16, 8);  // lower half of a cell
      c("earth block", earth, tl(16, 16), 0);
      c("pebbles platform", pebble, tl(16, 8), 1);
      c("two half block 1", earth, tl(16, 16), 0);
      c("half block 1A", earth, half, 1);
      c("half block 1B", earth, half, 1);
      c("two half block 2", stone, tl(16, 16), 0);
      c("half block 2A", stone, half, 1);
      c("half block 2B", stone, half, 1);
      c("small rock block", rock, tl(16, 16), 0);
      c("big rock block", rock, tl(32, 32), 0);
      c("big stone block", stone, tl(48, 16), 1);
      c("small stone block", stone, tl(16, 16), 1);
      c("stone platform", stone, tl(48, 8), 1);
      c("lamppost", metal, tl(16, 48), 0);
      c("signpost", rgb(230, 230, 230), tl(32, 32), 0);
      c("trunk block", wood, tl(16, 16), 0);
      c("small bush block", leaf, tl(16, 16), 1);
      c("big bush block", leaf, tl(64, 16), 1);
      c("tree", leaf, tl(16, 48), 1);
      c("flower bed", rgb(255, 51, 153), tl(48, 16), 0);
      c("light railings", rgb(200, 200, 200), tl(16, 32), 0);
      c("dark railings", rgb(60, 60, 60), tl(16, 32), 0);
      c("traffic cone", rgb(255, 120, 0), tl(16, 16), 0);
      c("pillarbox", rgb(224, 0, 0), tl(16, 32), 1);
      c("no entry sign", rgb(200, 0, 0), tl(16, 16), 0);
      c("warning sign", rgb(255, 220, 0), tl(16, 48), 0);
      c("bollard", rgb(220, 220, 220), tl(16, 16), 0);
      c("pebbles collapsing", pebble, tl(16, 8), 1);
      c("window", rgb(0, 197, 230), tl(32, 16), 0);
      c("front door", door, tl(16, 32), 0);
      c("barrier", rgb(230, 230, 230), tl(16, 8), 1);
      c("rubbish bin", metal, tl(16, 16), 0);
      var lights = new java.awt.Color[] { rgb(220, 0, 0), rgb(255, 190, 0), rgb(0, 200, 0), rgb(255, 190, 0) };
      // lights[i - 1] gives 1 red, 2 and 4 amber, and 3 green.
      for (int i = 1; i <= 4; i++) c("traffic lights " + i, lights[i - 1], tl(16, 16), 0);
      c("fence", wood, tl(16, 16), 0);
      c("light brick block", brick, tl(16, 16), 0);
      c("dark brick block", rgb(130, 45, 35), tl(16, 16), 0);
      c("light lintel block", rgb(200, 190, 170), tl(16, 16), 0);
      c("dark lintel block", rgb(140, 130, 110), tl(16, 16), 0);
      for (int i = 1; i <= 6; i++) c("mixed brick block " + i, brick, tl(16, 16), 0);
      for (int i = 1; i <= 4; i++) c("half brick block " + i, brick, half, 1);
      c("back door", door, tl(16, 32), 0);
      c("parking sign", rgb(0, 80, 200), tl(16, 48), 0);
      c("concrete plain", concrete, tl(16, 16), 0);
      c("concrete block", concrete, tl(48, 16), 0);
      c("concrete pillar", concrete, tl(16, 32), 0);
      c("vent", metal, tl(16, 16), 0);
      c("station sign", rgb(0, 80, 200), tl(32, 32), 0);
      c("shop door", door, tl(16, 32), 0);
      c("laser dish dark", metal, tl(48, 16), 1);
      c("laser dish light", rgb(150, 150, 170), tl(48, 16), 1);
      c("cables", rgb(40, 40, 40), tl(48, 48), 1);
      c("grey pebbles", rgb(150, 150, 150), tl(16, 8), 1);
      // Five computers. The green channel runs 60 to 220 in steps of 40, and only computer 0 is 32
      // high.
      for (int i = 0; i <= 4; i++) c("computer " + i, rgb(60, 60 + 40 * i, 90), tl(16, i == 0 ? 32 : 16), 0);
      writeCollageFile("blocks.clg");

      // Walkers and robots read mask 1 (the jumper's inset so it fits the train doorway), people
      // mask 0 or 1; recoloured collages are in the colour the code swaps.
      var pink = rgb(255, 106, 217);  var robot = rgb(200, 60, 60);  var grey = rgb(128, 128, 128);
      for (int i = 0; i < 5; i++)
      {
         // Widths 12, 14, 16, 18 and 20.
         int w = 12 + 2 * i;  // Walker5Frame.kWidths
         // The third mask, rect(1.5, 1.5, w - 4, 28), covers pixels 2..w-3 across and 2..29 down;
         // for w = 12 that is 2..9.
         c("jumper " + (i + 1), pink, tl(w, 32), tl(w, 32), rect(1.5, 1.5, w - 4, 28));
         c("dceleb " + (i + 1), rgb(240, 240, 240), tl(w, 32), 2);
      }
      c("jumper debris 1", pink, ctr(6, 10), 0);
      c("jumper debris 2", pink, ctr(6, 12), 0);
      c("jumper debris 3", pink, ctr(6, 8), 0);
      for (String s : new String[] { "bug 1", "bug 2", "bug hiding", "bugbat 1", "bugbat 2", "bugbat 3",
                                     "bugmoth 1", "bugmoth 2", "bugmoth maggot 1", "bugmoth maggot 2" })
         c(s, robot, tl(16, 16), 2);
      c("bugmoth wing", robot, ctr(8, 6), 0);
      for (int i = 0; i <= 3; i++) c("barrier weed " + i, rgb(60, 160, 40), tl(16, 16), 2);
      c("turret body", grey, ctr(32, 32), 1);
      c("turret face", robot, rect(0, -4, 20, 8), 0);  // faces +x
      c("turret body debris", grey, ctr(3, 3), 0);
      c("turret face debris", robot, ctr(6, 3), 0);
      c("turret shot", robot, ctr(6, 6), 1);
      c("turret shot debris", robot, ctr(2, 2), 0);
      c("laser flash", rgb(255, 190, 0), tl(7, 11), 0);
      c("gate lamp", rgb(0, 220, 0), tl(20, 20), 1);
      c("gate piece", grey, tl(16, 16), 0);
      // This covers pixels -8..-1, just left of the drawing position; tube right covers 0..7.
      c("tube left", metal, rect(-8.5, -0.5, 8, 16), 1);  // left of the 64-pixel passage
      c("tube right", metal, rect(-0.5, -0.5, 8, 16), 1);
      // Recycle bin: 16-pixel walls left, right and bottom; mask 2 (ship entering) only the outer
      // 8-pixel rims at the sides, so a ship can be swallowed.
      var bin = poly(-0.5, -0.5, 15.5, -0.5, 15.5, 79.5, 79.5, 79.5, 79.5, -0.5, 95.5, -0.5, 95.5, 95.5, -0.5, 95.5);
      // The outline is a U open at the top: left wall x 0..15, right wall x 80..95, floor y
      // 80..95. The last mask keeps only the full-height strips x 0..7 and 88..95.
      c("recycle bin", rgb(0, 130, 60), bin, bin, bin, union(rect(-0.5, -0.5, 8, 96), rect(87.5, -0.5, 8, 96)));
      c("recycle bin logo", rgb(255, 255, 255), ctr(32, 32), 0);
      // Red channel 200, 220 and 240.
      for (int i = 1; i <= 3; i++) c("train " + i, rgb(180 + 20 * i, 200, 210), tl(16, 80), 0);
      c("train door", rgb(100, 110, 120), tl(18, 48), 0);
      // People are 16 x 32; these read mask 0, the jawbots and ticket boxes mask 1.
      var people = new String[] { "bin girl 1", "bin girl 2", "bin girl hiding", "gun girl 1", "gun girl 2",
                                  "gun girl hiding", "jam boy", "jam boy hiding", "laser guy 1", "laser guy 2",
                                  "laser guy hiding", "power guy 1", "power guy 2", "ring girl 1", "ring girl 2",
                                  "ring girl hiding" };
      // Sixteen people give i up to 15, so the colour reaches (105, 210, 175). java.awt.Color
      // throws on channels outside 0..255, which limits how long this list can grow.
      for (int i = 0; i < people.length; i++) c(people[i], rgb(255 - 10 * i, 120 + 6 * i, 40 + 9 * i), tl(16, 32), 1);
      for (int i = 1; i <= 3; i++) c("jawbot " + i, rgb(90, 200, 200), tl(16, 32), 2);
      for (int i = 1; i <= 2; i++) c("ticket box " + i, rgb(70, 90, 160), tl(16, 32), 2);
      c("power guy stand", grey, tl(16, 32), 0);
      c("ticket box 1 blank", grey, tl(16, 32), 0);
      for (String s : new String[] { "rat thing 1", "rat thing 2", "rat thing hiding" })
         c(s, rgb(0, 217, 219), tl(16, 20), 2);
      writeCollageFile("platformer.clg");

      // Glyphs from a Java font outline, centred, about 10 x 14; arrows that show their direction.
      var text = rgb(255, 204, 0);
      for (char ch : "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!".toCharArray()) c(String.valueOf(ch), text, glyph(ch), 0);
      c("right arrow", text, poly(-8, -2, 2, -2, 2, -5, 8, 0, 2, 5, 2, 2, -8, 2), 0);
      c("jump arrows", text, poly(-2, 6, -2, -1, -5, -1, 0, -6, 5, -1, 2, -1, 2, 6), 0);
      // This is a ring between radii 10 and 6 around (-6, 3). The intersect keeps x -6..4, y
      // -7..3, its upper right quarter, which ends at y = 3 across x 0..4.
      var bend = new java.awt.geom.Area(new java.awt.geom.Ellipse2D.Float(-16, -7, 20, 20));  // curls clockwise
      bend.subtract(new java.awt.geom.Area(new java.awt.geom.Ellipse2D.Float(-12, -3, 12, 12)));
      bend.intersect(new java.awt.geom.Area(rect(-6, -7, 10, 10)));
      // The triangle (-2,3), (6,3), (2,8) sits under that end and points down.
      c("bendy arrow", text, union(bend, poly(-2, 3, 6, 3, 2, 8)), 0);
      writeCollageFile("symbols.clg");
   }

   /**
    * This buffer is shared by all four files: c appends and writeCollageFile empties it. Entries
    * are {name, colour, shape, masks}, read back by index.
    */
   static final java.util.List<Object[]> kCollages = new java.util.ArrayList<Object[]>();

   static void c(String name, java.awt.Color colour, java.awt.Shape shape, java.awt.Shape... masks)
   {
      kCollages.add(new Object[] { name, colour, shape, masks });
   }

   static void c(String name, java.awt.Color colour, java.awt.Shape shape, int numMasks)
   {
      // A typed Shape[] is needed, because writeCollageFile casts the masks back to Shape[] and a
      // plain Object[] would fail there. numMasks 0 gives an empty array, written as a mask count
      // of 0.
      c(name, colour, shape, java.util.Collections.nCopies(numMasks, shape).toArray(new java.awt.Shape[0]));
   }

   //    Write the collages listed so far, as Collage.readCollage reads them: the count, then per
   //    collage its name, 1 drawn part (colour, shape) and its masks.

   static void writeCollageFile(String file) throws IOException
   {
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(kFolder + file)))
      {
         // The count comes first, then each entry in the order c was called.
         out.writeInt(kCollages.size());
         for (Object[] collage : kCollages)
         {
            java.awt.Shape[] masks = (java.awt.Shape[])collage[3];
            out.writeObject(collage[0]);
            // Exactly one drawn part per collage.
            out.writeInt(1);
            out.writeObject(collage[1]);
            out.writeObject(collage[2]);
            out.writeInt(masks.length);
            for (java.awt.Shape mask : masks) out.writeObject(mask);
         }
      }
      // The buffer is cleared after the file is closed so the next file starts empty. An exception
      // skips this, but it also ends main.
      kCollages.clear();
   }

   static java.awt.Color rgb(int r, int g, int b) { return new java.awt.Color(r, g, b); }
   static java.awt.Shape rect(double x, double y, double w, double h) { return new java.awt.geom.Rectangle2D.Float((float)x, (float)y, (float)w, (float)h); }
   /**
    * Starting at -0.5 puts pixel centres 0..w-1 inside: tl(16, 16) spans -0.5..15.5.
    */
   static java.awt.Shape tl(double w, double h) { return rect(-0.5, -0.5, w, h); }
   /**
    * For example, ctr(20, 20) spans -10..10 on both axes.
    */
   static java.awt.Shape ctr(double w, double h) { return rect(-w / 2, -h / 2, w, h); }

   /**
    * Coordinates come as x, y pairs. The first pair is the start, and closePath joins the last
    * point back to it. An odd count throws.
    */
   static java.awt.Shape poly(double... xy)
   {
      var path = new java.awt.geom.Path2D.Float();
      path.moveTo(xy[0], xy[1]);
      for (int i = 2; i < xy.length; i += 2) path.lineTo(xy[i], xy[i + 1]);
      path.closePath();
      return path;
   }

   static java.awt.Shape union(java.awt.Shape... shapes)
   {
      var area = new java.awt.geom.Area();
      for (java.awt.Shape shape : shapes) area.add(new java.awt.geom.Area(shape));
      return new java.awt.geom.Path2D.Float(area);  // an Area cannot be serialized
   }

   //    A glyph's outline, scaled to 14 high and at most 10 wide, centred on the origin.

   static java.awt.Shape glyph(char ch)
   {
      var font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 20);
      // No transform, antialiased and fractional metrics, so the outline does not depend on any
      // screen.
      var frc = new java.awt.font.FontRenderContext(null, true, true);
      var outline = font.createGlyphVector(frc, String.valueOf(ch)).getOutline();
      var b = outline.getBounds2D();
      // The height always scales to 14. The width takes the smaller factor so it stays within 10
      // and the glyph is never stretched sideways. A 12 x 14.5 outline gets 0.83 across and 0.97
      // down, ending 10 x 14.
      var at = java.awt.geom.AffineTransform.getScaleInstance(Math.min(14 / b.getHeight(), 10 / b.getWidth()), 14 / b.getHeight());
      // translate is concatenated after the scale, so it applies first: the bounds' centre moves
      // to the origin, then the scale is applied.
      at.translate(-b.getCenterX(), -b.getCenterY());
      return new java.awt.geom.Path2D.Float(at.createTransformedShape(outline));
   }

   // Rooms: rooms.roo, 30 rooms written with RoomData.writeObject.

   //    kRooms: one line per room, in room order: "name|background type|blocks". The blocks are
   //    laid in order, later ones over earlier ones, as "kind columns rows": kind B earth (block 0),
   //    P pebbles platform (1), I invisible (95), O empty (-1) or a block number; columns "c3" or
   //    "c3-9", rows "r22" or "r0-21". Cells not laid are empty. Rooms 17 and 19 only hold the
   //    wheels of room 16 and the lift of room 18; room 21 is the jam tube's (type 5).

   static final String[] kRooms = new String[]
   {
      "The Campus|6|B c0-27 r22 B c31 r22 B c0 r0-21 B c31 r0-12 B c31 r15-21 B c27 r19 P c1-5 r14 P c8-30 r15"
         + " B c24-25 r14 P c1 r8 P c4-30 r8 P c1-4 r10 P c5-6 r12 P c6-7 r16 P c8-9 r18 P c6-7 r20",
      "Over the Rooftops|4|B c0 r0-22 B c31 r0-22 B c0-31 r22 O c19-24 r22 B c0-31 r0 O c25-30 r0 B c3-10 r5"
         + " B c19-26 r11",
      "High Street|2|B c0-31 r0 B c0 r0-22 O c0 r12-18 B c31 r0-22 O c31 r5-10 B c0-31 r22 O c25-30 r22",
      "Recycling Centre|1|B c0-31 r0 B c0 r0-22 O c0 r4-10 B c1-31 r11-22 O c11-16 r11-16 B c11-16 r10 B c31 r0-10",
      "Recycling Centre|1|B c0-31 r0 B c0 r0-22 O c0 r4-10 B c1-31 r11-22 O c11-16 r11-16 B c31 r0-10",
      "Recycling Centre|1|B c0-31 r0 B c0 r0-22 O c0 r4-10 B c1-31 r11-22 O c11-16 r11-16 O c21-31 r11-13"
         + " O c26-31 r14 B c31 r1-8",
      "Moving Walkways|8|B c0-31 r0 B c31 r0-22 B c0-1 r15-22 B c2-4 r17-18 B c0-11 r22 B c15-31 r22 P c7-8 r20"
         + " P c5-6 r18",
      "The Weed Garden|3|B c0-15 r0 B c0 r0-12 B c0-31 r22 B c31 r0-21 B c1-3 r12 B c5-10 r21 B c13-30 r9"
         + " B c16 r0-1 P c27-30 r2 P c26-27 r3 P c24-25 r5 P c22-23 r7 P c11-12 r11 P c11-12 r15 P c11-12 r19"
         + " P c9-10 r13 P c9-10 r17",
      "Back Alley|2|B c0-31 r0 O c19-24 r0 B c0 r0-22 O c0 r14-19 B c31 r0-22 B c0-31 r22 O c3-7 r22"
         + " O c26-30 r22 B c26-30 r10",
      "Ticket Square|7|B c0-31 r0 B c0 r0-22 B c0-31 r22 B c31 r19-21 B c5-14 r20-21 B c5-14 r11",
      "Student Union|2|B c0-31 r22 B c31 r0-21 B c0 r3-12 B c0-3 r15-21 B c0-2 r2 P c6-11 r7 P c8-30 r10"
         + " P c4-5 r13 P c4-5 r9 P c4-5 r5 P c6-7 r11 P c2-3 r3 P c18-27 r19",
      "Union Stairwell|8|B c0 r0-22 B c31 r0-22 B c0-31 r22 O c1-3 r22 B c1-7 r3 P c7-16 r8 P c18-30 r10"
         + " P c8-9 r20 P c10-11 r18 P c12-13 r16 P c14-15 r14 P c16-17 r12",
      "Railway Station|7|B c0-31 r0 B c0-13 r13-22 B c0 r10-12 B c8 r10 B c14-15 r15-22 B c16-17 r17-22"
         + " B c18-21 r19-22 I c22-31 r19 B c22-31 r20-22 I c31 r16-18 B c31 r1-14",
      "Moth Yard|3|B c0-31 r0 O c2-7 r0 B c0 r0-22 B c31 r0-22 O c31 r12-18 B c0-31 r22 B c8 r17-21 B c15 r16-21",
      "Canal Side|6|B c0-31 r0 B c0 r0-22 O c0 r8-14 B c31 r0-22 O c31 r4-10 B c0-31 r22 O c3-7 r22 B c21-24 r12",
      "The Bridge|6|B c0-31 r0 B c0 r0-22 O c0 r13-18 B c31 r0-22 O c31 r8-14 B c0-31 r22 O c23-28 r22",
      "Spinning Wheels|1|B c0-31 r0 O c23-28 r0 B c0 r0-22 B c31 r0-22 B c0-31 r22 O c22-27 r22",
      "Wheels|1|17 c10 r11 18 c11 r11 19 c12 r11 17 c20 r11 18 c21 r11 19 c22 r11",
      "The Lift|8|B c0-31 r0 O c22-27 r0 B c0 r0-22 O c0 r12-18 B c31 r0-14 B c0-31 r22 B c22 r19-21",
      "Lift|1|17 c8 r11 18 c9-19 r11 19 c20 r11",
      "Jam Factory|8|B c0-11 r0-3 B c16-31 r0-3 B c0-31 r22 B c0-13 r19-21 B c14 r18-21 B c15-16 r20-21"
         + " B c21-25 r20-21 B c26-31 r21 B c31 r18-20",
      "Jam Tube|5|O c0-31 r0-22",
      "Turret Alley|2|B c0-31 r0 O c1-5 r0 B c0 r0-22 B c0-31 r22 B c18-31 r19-21 B c18 r16-18 B c1-3 r21",
      "Turret Shaft|8|B c0-31 r0 O c22-27 r0 B c0 r0-22 B c31 r0-22 B c0-31 r22 O c1-5 r22 B c1-5 r12-13"
         + " B c26-30 r11-12",
      "Turret Drop|8|B c0-31 r0 B c0 r0-22 B c31 r0-22 O c31 r12-18 B c0-31 r22 O c22-27 r22",
      "Health Spa|7|B c0-31 r0 B c31 r0-22 B c0-31 r22 B c0 r0-10 B c0 r18-21 B c29-30 r14",
      "Laser Corridor|8|B c0-31 r0-6 B c0-31 r19-22",
      "Power Station|8|B c0-31 r0 B c0 r0-22 B c0-31 r22 B c31 r19-21 B c23 r1-7 P c11-18 r7 P c19-20 r8"
         + " P c19-20 r12 P c19-20 r16 P c19-20 r20 P c17-18 r10 P c17-18 r14 P c17-18 r18",
      "Test Room|6|B c0-31 r22 B c1-3 r9 B c16-17 r12 B c25-26 r9 B c2-4 r19 B c18-20 r17 B c18-23 r21"
         + " B c31 r16-18",
      "The Gatehouse|2|B c0-31 r0 B c0-31 r22 B c0 r0-11 B c0 r19-21 B c12 r0-8 B c12 r16-21 B c31 r0-13"
         + " B c31 r21",
   };

   static void writeRooms() throws IOException
   {
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(kFolder + "rooms.roo"));
      out.writeInt(kRooms.length);
      for (String line : kRooms)
      {
         // split takes a regex, where a bare | would match the empty string, so the bar is
         // escaped.
         String[] parts = line.split("\\|");
         RoomData room = new RoomData(parts[0]);
         room.setBackgroundType(Integer.parseInt(parts[1]));
         // Tokens come in threes (kind, columns, rows); a line with a stray or missing token
         // throws.
         String[] ops = parts[2].split(" ");
         for (int i = 0; i < ops.length; i += 3)
         {
            int block = blockOf(ops[i]);
            int[] columns = range(ops[i + 1]);
            int[] rows = range(ops[i + 2]);
            // Both ends are inclusive, so "c0-31 r22" sets 32 cells. A reversed range lays
            // nothing.
            for (int y = rows[0]; y <= rows[1]; y++)
            {
               for (int x = columns[0]; x <= columns[1]; x++)
               {
                  // Later triples overwrite earlier ones, so "B c31 r0-22 O c31 r5-10" is a wall
                  // with rows 5..10 opened.
                  room.setBlock(x, y, block);
               }
            }
         }
         // Rooms go out in kRooms order after the count, so a room's index is its position in the
         // array.
         room.writeObject(out);
      }
      out.close();
   }

   //    kind: B, P, I, O or a block number.
   //
   //    Return the block it stands for (-1 empty).

   static int blockOf(String kind)
   {
      // Any other kind must be a plain number such as "17"; another letter makes parseInt throw.
      switch (kind)
      {
         case "B":
            return 0;
         case "P":
            return 1;
         case "I":
            return 95;
         case "O":
            return -1;
      }
      return Integer.parseInt(kind);
   }

   //    text: a letter, then one number or a range ("c3", "r0-21").
   //
   //    Return the first and last number.

   static int[] range(String text)
   {
      // substring(1) drops the c or r. "c3" gives {3, 3} and "r0-21" gives {0, 21}. A negative
      // number cannot be written, because "-" is the separator.
      String[] ends = text.substring(1).split("-");
      return new int[] { Integer.parseInt(ends[0]), Integer.parseInt(ends[ends.length - 1]) };
   }
}
