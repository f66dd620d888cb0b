// Stand-in of net.neoforged.fml.config.IConfigSpec for this project: a config layout that can check, correct and accept a loaded config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

public interface IConfigSpec {
    boolean isCorrect(UnmodifiableCommentedConfig config);

    /** Puts the defaults (and comments) in place of missing or invalid values. */
    void correct(CommentedConfig config);

    /** Gives the spec its loaded config, or null when it is unloaded. */
    void acceptConfig(ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
