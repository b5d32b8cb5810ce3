// Stand-in for DataFixerUpper's Products, so the mod can run here; not the real interface.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function16;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.codecs.RecordCodecBuilder.Instance;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public interface Products {
    record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        /**
         * The instance is ignored here and the fields go straight to RecordCodecBuilder.build,
         * while the real product combines them through that instance.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> f) {
            return RecordCodecBuilder.build(List.of(t1), a -> f.apply((T1) a[0]));
        }
    }
    record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> f) {
            return RecordCodecBuilder.build(List.of(t1, t2), a -> f.apply((T1) a[0], (T2) a[1]));
        }
    }
    record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> f) {
            return RecordCodecBuilder.build(List.of(t1, t2, t3), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }
    record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> f) {
            return RecordCodecBuilder.build(List.of(t1, t2, t3, t4), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }
    /**
     * The real P16 has sixteen separate components, while this one keeps them as a single list.
     */
    record P16<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, O> f) {
            return RecordCodecBuilder.build(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7],
                    (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13], (T15) a[14], (T16) a[15]));
        }
    }
}
