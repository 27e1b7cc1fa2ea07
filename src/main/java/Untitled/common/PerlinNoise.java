package Untitled.common;

// PerlinNoise: generator of peridic Perlin noise.

public class PerlinNoise
{
   // Constructors.

   //    xSize:   x size of field.
   //    ySize:   y size of field.
   //    persist: persistence = rate of proportion of value injected to field
   //             with decreasing frequency.

   public PerlinNoise(int xSize, int ySize, float persist)
   {
      // Generate the noise. This is done by constructing separate populations of
      // noise values, starting with higher frequencies and increasing in power
      // proportional to persistence, then summing the populations together.

      // Initialized data.

      mData = new float[xSize][ySize];

      // The array is zeroed because layers are added into it with +=.
      for (int x = 0; x < xSize; x++)
      {
         for (int y = 0; y < ySize; y++)
         {
            mData[x][y] = 0.0f;
         }
      }

      // Introduce noise layers with decreasing frequency.

      int numLayers = (int)Math.floor( Math.log( Math.max(xSize, ySize) ) / Math.log(2.0) ) - 2;
      // This gives floor(log2(max size)) - 2 layers. For 64x64 that is 6 - 2 = 4 layers, z = 0..3,
      // with sample grids of 64, 32, 16 and 8 per side. Sizes below 8 give no layers at all.
      for (int z = 0; z < numLayers; z++)
      {
         // Determine layer sizes (periods) and generate the layer.

         int period = (int)Math.pow(2.0, z);

         // Layer z takes one sample every 2^z cells and keeps at least one sample per axis.
         int xNum  = Math.max(1, xSize / period);
         int yNum  = Math.max(1, ySize / period);

         float[][] rand = new float[xNum][yNum];

         for (int x = 0; x < xNum; x++)
         {
            for (int y = 0; y < yNum; y++)
            {
               rand[x][y] = Env.randomFloat();    // uniform random data
            }
         }

         // Calculate layer weight and sum to global noise matrix.

         float amp = (float)Math.pow(1.0f - persist, -z);

         // Each layer is interpolated in two passes: first along y for each sample column, then
         // along x for each row.
         float[][] yInterp = new float[xNum][ySize];     // interpolated over height

         for (int x = 0; x < xNum; x++)
         {
            interpolate( rand[x], yInterp[x] );
         }

         for (int y = 0; y < ySize; y++)
         {
            float[] xVals = new float[xNum];
            for (int x = 0; x < xNum; x++)
            {
               xVals[x] = yInterp[x][y];
            }

            float[] xInterp = new float[xSize];
            interpolate(xVals, xInterp);     // now interpolated over width

            for (int x = 0; x < xSize; x++)
            {
               // The weight is (1 - persist)^-z. With persist 0.5 the layers weigh 1, 2, 4, 8, so
               // coarser layers dominate.
               mData[x][y] += amp * xInterp[x];
            }
         }
      }

      // Normalize to [0..1].

      float minVal = mData[0][0];
      float maxVal = mData[0][0];
      for (int x = 0; x < xSize; x++)
      {
         for (int y = 0; y < ySize; y++)
         {
            minVal = Math.min(minVal, mData[x][y]);
            maxVal = Math.max(maxVal, mData[x][y]);
         }
      }
      for (int x = 0; x < xSize; x++)
      {
         for (int y = 0; y < ySize; y++)
         {
            // This maps the summed field linearly so its minimum becomes 0 and its maximum becomes
            // 1.
            mData[x][y] = (mData[x][y] - minVal) / ( maxVal - minVal );
         }
      }
   }

   // Helpers.

   //    source: source array.
   //    dest:   destination array (interpolated values).

   protected void interpolate(float[] source, float[] dest)
   {
      // Select the interpolation type based on the size of the destination.

      if (dest.length <= 2 * source.length)
      {
         // Linear interpolation is used when the output is at most twice the input length, and
         // cubic Hermite interpolation for larger stretches.
         interpolateLinear(source, dest);
      }
      else
      {
         interpolateCubic(source, dest);
      }
   }

   //    source: source array.
   //    dest:   destination array (interpolated values).

   protected void interpolateLinear(float[] source, float[] dest)
   {
      for (int xDest = 0; xDest < dest.length; xDest++)
      {
         // Calculate the appropriate position in the source data to interpolate
         // this current interpolated value.

         float x = (float)xDest / (float)dest.length * (float)source.length;    // [0..N)
         // The source position runs from 0 up to but not including N. For dest 64 and source 16,
         // xDest 10 gives x 2.5, so i is 2 and h is 0.5.
         int   i = (int)Math.floor(x);    // left point
         float h = x - (float)i;          // fractional distance from left point

         // Linearly interpolate the values immediately left and right of the
         // given position.

         float vLeft  = source[i];
         // The right neighbour of the last sample comes from Env.fold, which lets the noise tile
         // across the edge.
         float vRight = source[Env.fold(i+1, source.length)];

         float vDiff   = vRight - vLeft;
         float vAdjust = vDiff * h;
         float vResult = vLeft + vAdjust;

         // Save off the interpolated value.

         dest[xDest] = vResult;
      }
   }

   //    source: source array.
   //    dest:   destination array (interpolated values).

   protected void interpolateCubic(float[] source, float[] dest)
   {
      // Calculate gradients for source data.

      float[] grads = new float[source.length];

      for (int x = 0; x < source.length; x++)
      {
         // The gradient is a central difference of the two neighbours, taken through Env.fold at
         // both ends so it matches the wrapped neighbour used below.
         grads[x] = 0.5f * ( source[Env.fold(x+1, source.length)] - source[Env.fold(x-1, source.length)] );
      }

      // Calculate value at every point in destination using cubic Hermite
      // intepolation.

      for (int xDest = 0; xDest < dest.length; xDest++)
      {
         // Calculate the appropriate position in the source data to interpolate
         // this current interpolated value.

         float x = (float)xDest / (float)dest.length * (float)source.length;    // [0..N)
         int   i = (int)Math.floor(x);    // left point
         float h = x - (float)i;          // fractional distance from left point

         // Polynomially interpolate the source value, given the gradients
         // before and after it, relative to the current target point in the
         // destination.

         float vLeft      = source[i];
         float vRight     = source[Env.fold(i+1, source.length)];
         float gradLeft   = grads[i];
         float gradRight  = grads[Env.fold(i+1, source.length)];

         float vDiffLeft  = gradLeft;
         // These two lines evaluate the Hermite polynomial in Horner form. It gives vLeft at h = 0
         // and approaches vRight as h goes toward 1.
         float vDiffRight = vDiffLeft + gradRight + 2.0f * (vLeft - vRight);

         float vResult = (vDiffRight * h + 3.0f * (vRight - vLeft) - 2.0f * vDiffLeft - gradRight) * h;
         vResult       = (vResult + vDiffLeft) * h + vLeft;

         // Save off the interpolated value.

         dest[xDest] = vResult;
      }
   }

   // Public data members.

   public float[][] mData = null;       // noise values

} // class PerlinNoise
