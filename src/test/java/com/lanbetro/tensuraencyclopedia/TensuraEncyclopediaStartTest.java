package com.lanbetro.tensuraencyclopedia;

import static org.junit.jupiter.api.Assertions.*;

import com.lanbetro.tensuraencyclopedia.config.EncyclopediaClientConfig;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TensuraEncyclopediaStartTest {
    @Test
    void modRegistersConfigKeyAndReloadListener(@TempDir Path dir) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(TensuraEncyclopedia.MOD_ID, dir);
        new TensuraEncyclopedia(bus, container);
        assertSame(EncyclopediaClientConfig.SPEC, container.getConfig(ModConfig.Type.CLIENT).getSpec());
        assertEquals(List.of(75), bus.post(new RegisterKeyMappingsEvent()).getMappings().stream().map(KeyMapping::keyCode).toList());
        assertEquals(1, bus.post(new RegisterClientReloadListenersEvent()).getListeners().size());
    }
}
